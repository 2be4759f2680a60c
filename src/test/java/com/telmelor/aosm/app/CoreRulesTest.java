/*
 * Checks the pure parsing rules, with no Android runtime: joining dictation results, pulling the
 * record id out of a reply, and flattening a login reply into a string map.
 */
package com.telmelor.aosm.app;

import com.telmelor.aosm.app.index.SpeechResultParser;
import com.telmelor.aosm.app.login.LoginPresenter;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The reply rules sign-in, the location record and voice input rest on. */
public class CoreRulesTest {

    @Test
    public void dictationJoinsTheFirstCandidateOfEveryWord() {
        // Each entry of "ws" is one word with candidates in "cw"; only the first candidate of each
        // word is kept, so "里" is dropped and the result is "锂" + "电池".
        String result = "{\"sn\":1,\"ls\":true,\"ws\":[{\"bg\":0,\"cw\":[{\"w\":\"锂\",\"sc\":0},{\"w\":\"里\",\"sc\":0}]},"
                + "{\"bg\":0,\"cw\":[{\"w\":\"电池\",\"sc\":0}]}]}";
        assertEquals("锂电池", SpeechResultParser.parse(result));
        assertEquals("锂电池", SpeechResultParser.parseIatResult(result));
        // Unparsable input yields an empty string, not an exception.
        assertEquals("", SpeechResultParser.parse("not json"));
    }

    @Test
    public void replyDataIsTheRecordId() {
        assertEquals("7", SpeechResultParser.parseResult("{\"success\":true,\"message\":\"\",\"data\":\"7\"}"));
        // A failed reply with no "data" gives an empty string.
        assertEquals("", SpeechResultParser.parseResult("{\"success\":false,\"message\":\"no\"}"));
    }

    @Test
    public void loginReplyIsFlattened() {
        Map<String, String> map = LoginPresenter.parseLoginResponse("{\"success\":true,\"message\":\"\",\"data\":"
                + "{\"token\":\"t1\",\"userid\":\"1\",\"username\":\"u\",\"nickname\":\"n\",\"headUri\":\"h/1.png\"}}");
        assertEquals("true", map.get("success"));
        assertEquals("t1", map.get("token"));
        assertEquals("1", map.get("userid"));
        assertEquals("http://h/1.png", map.get("headUri"));
        Map<String, String> failed = LoginPresenter.parseLoginResponse("{\"success\":false,\"message\":\"密码错误\"}");
        assertEquals("false", failed.get("success"));
        assertEquals("密码错误", failed.get("message"));
        assertNull(failed.get("token"));
        // A reply carrying errorType gives null, the same as a body that is not JSON.
        assertNull(LoginPresenter.parseLoginResponse("{\"success\":false,\"errorType\":\"2\"}"));
        assertNull(LoginPresenter.parseLoginResponse("<html>"));
    }
}
