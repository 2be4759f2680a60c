package com.telmelor.aosm.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The server stand-in's paths for the qa area: question search, the user's own questions, one
 * question with its answers, likes, and deleting a question or an answer. Data: qa_questions.json
 * and qa_answers.json (an answer's "likes" lists the ids of the users who like it).
 */
final class QaRoutes {
    private static final String QA = CoreRoutes.API + "question/";

    private QaRoutes() {
    }

    static void register(StubServer s) {
        s.route(QA + "search", req -> {
            String keyword = req.param("question").trim().toLowerCase(Locale.ROOT);
            JSONArray found = new JSONArray();
            JSONArray questions = s.store.array("qa_questions");
            for (int i = 0; i < questions.length() && !keyword.isEmpty(); i++) {
                JSONObject question = questions.getJSONObject(i);
                if ((question.getString("title") + " " + question.getString("content")).toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.put(listed(s, question));
                }
            }
            return Json.ok(found);
        });
        s.route(QA + "mine", req -> {
            String user = req.userId();
            if (user == null) {
                return Json.fail("请先登录");
            }
            JSONArray mine = new JSONArray();
            JSONArray questions = s.store.array("qa_questions");
            for (int i = 0; i < questions.length(); i++) {
                if (questions.getJSONObject(i).getString("userid").equals(user)) {
                    mine.put(listed(s, questions.getJSONObject(i)));
                }
            }
            return Json.ok(mine);
        });
        s.route(QA + "delete", req -> {
            String user = req.userId();
            JSONArray questions = s.store.array("qa_questions");
            int at = indexOf(questions, req.param("questionId"));
            if (user == null || at < 0 || !questions.getJSONObject(at).getString("userid").equals(user)) {
                return Json.fail("删除失败");
            }
            questions.remove(at);
            JSONArray answers = s.store.array("qa_answers");
            for (int i = answers.length() - 1; i >= 0; i--) {
                if (answers.getJSONObject(i).getString("questionId").equals(req.param("questionId"))) {
                    answers.remove(i);
                }
            }
            return Json.ok(null);
        });
        s.route(QA + "detail", req -> {
            JSONArray questions = s.store.array("qa_questions");
            int at = indexOf(questions, req.param("questionId"));
            if (at < 0) {
                return Json.fail("问题不存在");
            }
            JSONObject question = questions.getJSONObject(at);
            question.put("readCount", question.getInt("readCount") + 1);
            return Json.ok(listed(s, question).put("content", question.getString("content"))
                    .put("name", name(s, question.getString("userid"))));
        });
        s.route(QA + "answers", req -> {
            String user = req.userId();
            JSONArray list = new JSONArray();
            JSONArray answers = s.store.array("qa_answers");
            for (int i = 0; i < answers.length(); i++) {
                JSONObject answer = answers.getJSONObject(i);
                if (answer.getString("questionId").equals(req.param("questionId"))) {
                    JSONObject author = s.store.user(answer.getString("userid"));
                    list.put(new JSONObject().put("id", answer.getString("id"))
                            .put("name", name(s, answer.getString("userid")))
                            .put("userHeader", author == null ? "" : author.optString("headUri"))
                            .put("time", answer.getString("time"))
                            .put("comments", answer.getString("comments"))
                            .put("feelGoodNum", answer.getJSONArray("likes").length())
                            .put("feelGood", user != null && indexOfValue(answer.getJSONArray("likes"), user) >= 0)
                            .put("deletable", String.valueOf(answer.getString("userid").equals(user))));
                }
            }
            return Json.ok(list);
        });
        s.route(QA + "like", req -> {
            String user = req.userId();
            JSONArray answers = s.store.array("qa_answers");
            int at = indexOf(answers, req.param("askId"));
            if (user == null || at < 0 || indexOfValue(answers.getJSONObject(at).getJSONArray("likes"), user) >= 0) {
                return Json.fail("点赞失败");
            }
            answers.getJSONObject(at).getJSONArray("likes").put(user);
            return Json.ok(null);
        });
        s.route(QA + "cancelLike", req -> {
            String user = req.userId();
            JSONArray answers = s.store.array("qa_answers");
            int at = indexOf(answers, req.param("askId"));
            int like = at < 0 || user == null ? -1 : indexOfValue(answers.getJSONObject(at).getJSONArray("likes"), user);
            if (like < 0) {
                return Json.fail("取消点赞失败");
            }
            answers.getJSONObject(at).getJSONArray("likes").remove(like);
            return Json.ok(null);
        });
        s.route(QA + "deleteAnswer", req -> {
            String user = req.userId();
            JSONArray answers = s.store.array("qa_answers");
            int at = indexOf(answers, req.param("askId"));
            if (user == null || at < 0 || !answers.getJSONObject(at).getString("userid").equals(user)) {
                return Json.fail("删除失败");
            }
            answers.remove(at);
            return Json.ok(null);
        });
    }

    /** A question as the lists show it; counts are strings, as the app binds them as text. */
    private static JSONObject listed(StubServer s, JSONObject question) throws JSONException {
        int answers = 0;
        JSONArray all = s.store.array("qa_answers");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("questionId").equals(question.getString("id"))) {
                answers++;
            }
        }
        return new JSONObject().put("id", question.getString("id")).put("questionId", question.getString("id"))
                .put("title", question.getString("title")).put("commentCount", String.valueOf(answers))
                .put("readCount", String.valueOf(question.getInt("readCount"))).put("time", question.getString("time"));
    }

    private static String name(StubServer s, String userId) {
        JSONObject user = s.store.user(userId);
        if (user == null) {
            return "";
        }
        return user.optString("nickname").isEmpty() ? user.optString("username") : user.optString("nickname");
    }

    private static int indexOf(JSONArray items, String id) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOfValue(JSONArray values, String value) {
        for (int i = 0; i < values.length(); i++) {
            if (values.optString(i).equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
