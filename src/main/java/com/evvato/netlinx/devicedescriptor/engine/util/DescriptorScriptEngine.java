/*
 * Runs JavaScript regular expressions and descriptor scripts through the Nashorn engine. The
 * constructor defines three helper functions in one shared engine. checkForMatch, getValues and
 * getCapturingGroup invoke those functions by name, so they rely on the constructor having
 * evaluated them. Script evaluation instead creates a fresh engine per call, with the input text
 * bound as value. Script and lookup errors are logged and turned into false or null results.
 */
package com.evvato.netlinx.devicedescriptor.engine.util;

import com.evvato.rms.client.logging.Log;
import com.evvato.rms.client.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.script.Bindings;
import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.script.SimpleBindings;

public class DescriptorScriptEngine {

    private Logger logger = Log.getLogger(this.getClass().getName());

    private ScriptEngineManager engineManager = new ScriptEngineManager();
    private ScriptEngine engine = engineManager.getEngineByName("nashorn");
    private Invocable invocable = (Invocable) engine;

    public DescriptorScriptEngine() {
        // Setup all of the JavaScript functions
        String jsRegexTester = "function checkForMatch(text, pattern) { var regex = new RegExp(pattern); return regex.test(text);}";
        // The "g" flag makes each exec call continue after the previous match, so the loop
        // collects every whole match in order. After an empty match the search moves on by one
        // character, as it would not move by itself.
        String jsRegexExecutor = "function getValue(text, pattern) {var regex = new RegExp(pattern, \"g\");var regexMatch;var results = new Array();while (regexMatch = regex.exec(text)) {results.push(regexMatch[0]);if (regexMatch.index === regex.lastIndex) {regex.lastIndex++;}}return results;}";
        // Without the g flag, exec returns only the first match: element 0 is the whole match and
        // later elements are the capture groups. It returns null when nothing matches.
        String jsRegexCapturingGroupsExecutor = "function getCapturingGroups(text, pattern) {var regex = new RegExp(pattern);return regex.exec(text);}";

        try {
            engine.eval(jsRegexTester);
            engine.eval(jsRegexExecutor);
            engine.eval(jsRegexCapturingGroupsExecutor);
        } catch (ScriptException e) {
            logger.error("Could not initialize DescriptorScriptEngine", e);
        }
    }
    
    public boolean checkForMatch(String text, String javaScriptRegexPattern) {
        try {
            return (Boolean) invocable.invokeFunction("checkForMatch", text, javaScriptRegexPattern);
        } catch (ScriptException e) {
            logger.error("Could not invoke JavaScript function 'checkForMatch'", e);
        } catch (NoSuchMethodException e) {
            logger.error("Could not invoke JavaScript function 'checkForMatch'", e);
        }
        return false;
    }
    
    /**
     * Any non-null result that is not a Boolean counts as a match, so a script returning 0 or the
     * string false still yields true.
     */
    public boolean checkForMatchWithScript(String text, String javaScript) {
    	Object value = getValueWithScript(text, javaScript);
    	if (value == null) {
    		return false;
    	} else if (value instanceof Boolean) {
    		return ((Boolean) value).booleanValue();
    	} else {
    		return true;
    	}
    }

    public List<Object> getValues(String text, String javaScriptRegexPattern) {
        try {
            Object values = invocable.invokeFunction("getValue", text, javaScriptRegexPattern);
            // Nashorn hands the JavaScript array back as a Bindings map whose values are the
            // matches in array order.
            return new ArrayList<Object>(((Bindings) values).values());
        } catch (ScriptException e) {
            logger.error("Could not invoke JavaScript function 'getValue'", e);
        } catch (NoSuchMethodException e) {
            logger.error("Could not invoke JavaScript function 'getValue'", e);
        }
        return null;
    }

    /**
     * Example: text a1b22 with pattern \d+ gives the matches 1 and 22, so index 1 returns 22 and
     * index 2 returns null. A negative index reaches List.get, which throws.
     */
    public Object getValue(String text, String javaScriptRegexPattern, int matchIndex) {
        List<Object> values = getValues(text, javaScriptRegexPattern);
        if (values != null && !values.isEmpty()) {
            if (matchIndex <= (values.size() - 1)) {
                return values.get(matchIndex);
            }
        }
        return null;
    }
    
    public Object getCapturingGroup(String text, String javaScriptRegexPattern, int groupIndex) {
    	try {
    		Object values = invocable.invokeFunction("getCapturingGroups", text, javaScriptRegexPattern);
            // A null result means the pattern did not match at all.
            if (values == null) { return null; }
    		List<Object> capturedGroups = new ArrayList<Object>(((Bindings) values).values());
            if (capturedGroups.isEmpty()) { return null; }
            // Index 0 is the whole match, so the first capture group is index 1; an index past the
            // last group gives null.
            if (groupIndex > (capturedGroups.size() - 1)) { return null; }
            return capturedGroups.get(groupIndex);
        } catch (ScriptException e) {
            logger.error("Could not invoke JavaScript function 'getValue'", e);
        } catch (NoSuchMethodException e) {
            logger.error("Could not invoke JavaScript function 'getValue'", e);
        }
        return null;
    }
    
    public Object getValueWithScript(String text, String javaScript) {
        // A new engine for each call means a script cannot redefine the helper functions or leave
        // globals behind for later scripts.
        ScriptEngineManager engineManager = new ScriptEngineManager();
        ScriptEngine engine = engineManager.getEngineByName("nashorn");
        Bindings bindings = new SimpleBindings();
        // The script reads the input text through the variable value, and the value of its last
        // expression is returned.
        bindings.put("value", text);
        Object result;
        try {
            result = engine.eval(javaScript, bindings);
        } catch (ScriptException e) {
            logger.error("Could not invoke JavaScript script", e);
            result = null;
        }
        return result;
    }

}
