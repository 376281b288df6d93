package com.calvodex.sdpod.v3api;

import static com.calvodex.sdpod.v3api.ApiTestSupport.*;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class FormsTest {
    private static final String FILE = "\"type\":\"newfontfile\",\"is_enabled\":false,\"font_file\":{\"id\":%d},\"filename\":\"%s\"}";

    @Before
    public void setUp() throws Exception {
        resetDatabase();
    }

    private static JSONObject font(String method, String path, String font) throws Exception {
        return call("olivia", method, path, "{\"font\":" + font + "}");
    }

    private static String contact(String details) throws Exception {
        JSONObject answer = call("olivia", "POST", "/contact_collections", "{\"contact_collection\":" + details + "}");
        return answer.has("contact_collection") ? "2000" : message(answer);
    }

    @Test
    public void addsFonts() throws Exception {
        JSONObject os = font("POST", "/fonts", "{\"name\":\"Open Sans\",\"type\":\"osfonts\",\"is_enabled\":false}");
        assertEquals("'Open Sans', Roboto", os.getJSONObject("font").getString("style"));
        assertEquals("2000", status(font("POST", "/fonts", "{\"name\":\"Brand\"," + String.format(FILE, 1, "brand.ttf"))));
        assertEquals("4001", status(font("POST", "/fonts", "{\"name\":\"Brand\"," + String.format(FILE, 1, "other.ttf"))));
        assertEquals("4001", status(font("POST", "/fonts", "{\"name\":\"Dflt\",\"type\":\"default\",\"is_enabled\":false}")));
        assertEquals("4001", status(font("POST", "/fonts", "{\"name\":\"On\",\"type\":\"osfonts\",\"is_enabled\":true}")));
        assertEquals("The characters ../\\'<>\" are not allowed in Name.",
                message(font("POST", "/fonts", "{\"name\":\"A<b\",\"type\":\"osfonts\",\"is_enabled\":false}")));
    }

    @Test
    public void updatesFonts() throws Exception {
        assertEquals("'Arial Black', Roboto", font("PUT", "/fonts/6", "{\"name\":\"Arial Black\"}").getJSONObject("font").getString("style"));
        assertEquals("The maximum number of uploaded fonts is already enabled.", message(font("PUT", "/fonts/5", "{\"is_enabled\":true}")));
        assertEquals("2000", status(font("PUT", "/fonts/2", "{\"name\":\"Lato Two\"}")));
        // A default font: only is_enabled may change.
        assertEquals("4001", status(font("PUT", "/fonts/1", "{\"name\":\"Roboto Two\"}")));
        assertEquals("2000", status(font("PUT", "/fonts/1", "{\"is_enabled\":false}")));
        assertEquals("2000", status(font("PUT", "/fonts/2", "{\"is_enabled\":false}")));
        assertEquals("2000", status(font("PUT", "/fonts/5", "{\"is_enabled\":true}")));
    }

    @Test
    public void addsAndRestoresVendorServices() throws Exception {
        assertEquals("4001 [deleted]", status(call("olivia", "POST", "/vendor_services", "{\"vendor_service\":{\"name\":\"Silver\",\"deleted\":true}}")));
        assertEquals("4001 [name]", status(call("olivia", "PUT", "/vendor_services/1", "{\"vendor_service\":{\"name\":\"Legacy Care\"}}")));
        assertEquals("Restore an inactive service first, without changing anything else.",
                message(call("olivia", "PUT", "/vendor_services/2", "{\"vendor_service\":{\"deleted\":false,\"name\":\"Care\"}}")));
        assertEquals("2000", status(call("olivia", "PUT", "/vendor_services/2", "{\"vendor_service\":{\"deleted\":false}}")));
    }

    @Test
    public void submitsContactDetails() throws Exception {
        String valid = "{\"email_id\":\"olivia@example.com\",\"phone_number\":\"+1 555 0100 22\",\"country\":1,\"state\":5,\"organization\":\"Acme\"}";
        assertEquals("2000", contact(valid));
        assertEquals("Enter a valid phone number, at least 10 characters long.", contact(valid.replace("+1 555 0100 22", "555-0100")));
        assertEquals("Choose a country from the list.", contact(valid.replace("\"country\":1", "\"country\":15")));
        assertEquals("Choose a country from the list.", contact(valid.replace("\"country\":1", "\"country\":999").replace(",\"state\":5", "")));
        assertEquals("Choose a state.", contact(valid.replace(",\"state\":5", "")));
        assertEquals("Choose a state of the United States from the list.", contact(valid.replace("\"state\":5", "\"state\":99")));
        assertEquals("Enter the organization.", contact(valid.replace("Acme", "")));
        assertEquals("Enter the e-mail address of an organization admin.", contact(valid.replace("olivia@", "sam@")));
        resetDatabase("UPDATE GlobalSettings SET PARAMVALUE = 'true' WHERE PARAMETER = 'demo_build'");
        assertEquals("This feature is not available in the demo.", contact(valid));
    }
}
