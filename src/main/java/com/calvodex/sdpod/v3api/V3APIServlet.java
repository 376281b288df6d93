/*
 * Every request runs through run inside service. The caller is found from the X-Login header, the
 * path and method pick the entity and operation, and an APIRequest is built and handed to
 * SDPAPIUtil.execute; its result becomes the JSON body. A rule break comes back as 400 with the
 * exception's body, and anything else as 500 after logging. MDHThreadLocal is cleared in the
 * finally, so no thread state outlives the request.
 */
package com.calvodex.sdpod.v3api;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.calvodex.mdh.MDHThreadLocal;
import com.calvodex.sdpod.v3api.entity.Entity;
import com.calvodex.servicedesk.v3api.utils.SDPAPIUtil;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * The start of the v3 API: /{plural} lists (GET) and adds (POST); /{plural}/{id} views (GET),
 * updates (PUT) and deletes (DELETE); /{plural}/{name} runs a convenience operation;
 * /{plural}/{field}/allowed_values lists what a reference field may take. The request parameter
 * input_data carries the JSON.
 */
@WebServlet("/api/v3/*")
public class V3APIServlet extends HttpServlet {
    private static final Logger LOGGER = Logger.getLogger(V3APIServlet.class.getName());
    /**
     * Methods outside these four, such as PATCH, map to null and are refused with code 4007.
     */
    private static final Map<String, EntityOperation> OPERATIONS = Map.of("GET", EntityOperation.GET, "POST", EntityOperation.ADD,
            "PUT", EntityOperation.UPDATE, "DELETE", EntityOperation.DELETE);

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        JSONObject answer;
        // A sign-in failure is an SDPAPIException, so it too is answered with 400.
        try {
            answer = run(req);
        } catch (SDPAPIException e) {
            resp.setStatus(400);
            answer = e.toJSON();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "The request failed", e);
            resp.setStatus(500);
            // Wraps the unexpected error with code 4000; its toString is passed as the message
            // key.
            answer = new SDPAPIException(e.toString(), 4000).toJSON();
        } finally {
            MDHThreadLocal.clear();
        }
        // The body is written after the finally has run, for a success and for both kinds of
        // failure.
        resp.setContentType("application/json;charset=UTF-8");
        resp.getWriter().write(answer.toString());
    }

    private JSONObject run(HttpServletRequest req) throws Exception {
        Long userId = getSignedInUserId(req);
        // A null path info becomes the text null and is looked up like any other name. /requests/5
        // splits into requests and 5.
        String[] path = String.valueOf(req.getPathInfo()).replaceFirst("^/", "").split("/");
        Entity entity = Entity.get(path[0]);
        EntityOperation operation = OPERATIONS.get(req.getMethod());
        // Accepts one to three segments, and a third only when it is allowed_values, so
        // /requests/5/notes is refused.
        if (entity == null || operation == null || path.length > 3 || (path.length == 3 && !"allowed_values".equals(path[2]))) {
            throw new SDPAPIException(4007);
        }
        String input = req.getParameter("input_data");
        // A missing input_data becomes an empty object. Malformed JSON throws from the JSONObject
        // constructor and is answered as 500.
        APIRequest request = new APIRequest(entity, operation, null, userId, input == null ? new JSONObject() : new JSONObject(input));
        if (path.length == 3) {
            request.allowedValuesField = path[1];
        } else if (path.length == 2 && path[1].matches("\\d+")) {
            request.entityId = Long.valueOf(path[1]);
        } else if (path.length == 2) {
            request.convenienceOperationName = path[1];
        }
        // SDPAPIUtil.execute returns a request whose result is filled in, and that result is
        // rendered as the response.
        return SDPAPIUtil.execute(request).result.getResultJSON(operation);
    }

    /**
     * Sign-in stand-in: the X-Login header names the login (AaaLogin.NAME), and no password is
     * asked. An unknown login is refused.
     */
    public static Long getSignedInUserId(HttpServletRequest req) throws Exception {
        // The first matching row decides. When none matches, callers get code 4002 with the key
        // sdp.api.error.login, which service answers as 400 and MailSettingsServlet as 401.
        Criteria criteria = new Criteria(Column.getColumn("AaaLogin", "NAME"), req.getHeader("X-Login"), 0);
        Row login = DataAccessUtil.getInstance().get("AaaLogin", criteria).getFirstRow("AaaLogin");
        if (login == null) {
            throw new SDPAPIException("sdp.api.error.login", 4002);
        }
        return (Long) login.get("USER_ID");
    }
}
