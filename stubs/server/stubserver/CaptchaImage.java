package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Stand-in server: the picture of an image captcha, its code drawn black on white in a 5x7
 * dot font: character i in the cell of CELL dots from dot 1 + i * CELL, its top row at dot 1,
 * SCALE pixels a dot.
 */
public final class CaptchaImage {
    /** Pixels a side of one dot. */
    public static final int SCALE = 4;
    /** Dots across one character: its five columns and a gap. */
    public static final int CELL = 6;
    /** Each character's five columns, bit 0 the top row. */
    public static final Map<Character, int[]> GLYPHS = new HashMap<>();

    static {
        String font = "A7E1111117E B7F49494936 C3E41414122 D7F4141221C E7F49494941 F7F09090101 G3E41415132"
                + " H7F0808087F J2040413F01 K7F08142241 L7F40404040 M7F0204027F N7F0408107F P7F09090906"
                + " Q3E4151215E R7F09192946 S4649494931 T01017F0101 U3F4040403F V1F2040201F W7F2018207F"
                + " X6314081463 Y0304780403 Z6151494543 24261514946 32141454B31 41814127F10 52745454539"
                + " 63C4A494930 70171090503 83649494936 9064949291E";
        for (String glyph : font.split(" ")) {
            int[] columns = new int[5];
            for (int c = 0; c < 5; c++) {
                columns[c] = Integer.parseInt(glyph.substring(1 + 2 * c, 3 + 2 * c), 16);
            }
            GLYPHS.put(glyph.charAt(0), columns);
        }
    }

    private CaptchaImage() {
    }

    /** The PNG of the code. */
    static byte[] png(String code) throws IOException {
        BufferedImage image = new BufferedImage((1 + code.length() * CELL) * SCALE, 9 * SCALE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        for (int i = 0; i < code.length(); i++) {
            int[] columns = GLYPHS.get(code.charAt(i));
            for (int c = 0; c < 5; c++) {
                for (int r = 0; r < 7; r++) {
                    if ((columns[c] >> r & 1) != 0) {
                        g.fillRect((1 + i * CELL + c) * SCALE, (1 + r) * SCALE, SCALE, SCALE);
                    }
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
