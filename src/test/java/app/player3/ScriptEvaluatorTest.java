package app.player3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavivik.ocs.player.djinni.GlobalVariable;
import com.quavivik.ocs.player.djinni.VariableType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScriptEvaluatorTest {

    private static Map<String, GlobalVariable> vars(String... idNameValue) {
        Map<String, GlobalVariable> map = new HashMap<>();
        for (int i = 0; i < idNameValue.length; i += 3) {
            map.put(idNameValue[i], new GlobalVariable(idNameValue[i], idNameValue[i + 1], idNameValue[i + 2], true, VariableType.TEXT));
        }
        return map;
    }

    @Test
    public void scriptsSeeAndChangeTheLessonsVariables() {
        Map<String, GlobalVariable> variables = vars("v1", "score", "3", "v2", "name", "ab\"c");
        Map<String, String> changed = new LinkedHashMap<>();
        ScriptEvaluator evaluator = new ScriptEvaluator(variables);

        String result = evaluator.evaluateScript("score = score + 2; score * 10", changed::put);

        assertEquals("50", result);
        assertEquals(5.0, Double.parseDouble(variables.get("v1").getValue()), 0.0);
        assertEquals(variables.get("v1").getValue(), changed.get("v1"));
        assertEquals(1, changed.size());
        assertEquals("ab\"c!", evaluator.evaluateScript("name + '!'", null));
    }

    @Test
    public void aBrokenScriptGivesEmptyAndChangesNothing() {
        Map<String, GlobalVariable> variables = vars("v1", "score", "3");
        Map<String, String> changed = new LinkedHashMap<>();

        assertEquals("", new ScriptEvaluator(variables).evaluateScript("score = = 1", changed::put));
        assertEquals("", new ScriptEvaluator(variables).evaluateScript("undefinedThing + 1", changed::put));
        assertEquals("3", variables.get("v1").getValue());
        assertTrue(changed.isEmpty());
    }
}
