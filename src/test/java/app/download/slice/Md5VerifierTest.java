package app.download.slice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class Md5VerifierTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aSliceFileMatchesItsMd5InAnyCaseAndAChangedOrMissingFileDoesNot() throws Exception {
        File slice = tmp.newFile("slice.ts");
        Files.write(slice.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        Md5Verifier verifier = Md5Verifier.create();

        assertTrue(verifier.verify("900150983cd24fb0d6963f7d28e17f72", slice));
        assertTrue(verifier.verify("900150983CD24FB0D6963F7D28E17F72", slice));
        assertFalse(verifier.verify("00000000000000000000000000000000", slice));
        assertFalse(verifier.verify("900150983cd24fb0d6963f7d28e17f72", new File(tmp.getRoot(), "gone.ts")));
        assertFalse(verifier.verify("", slice));
    }
}
