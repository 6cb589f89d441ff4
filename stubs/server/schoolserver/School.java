package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The stand-in's data, loaded from seed.json and changed by what the app posts, and its answer to
 * each call of SERVER.md. Rows that the app reads are kept under the field names it parses.
 */
public class School {
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter DMY_LOOSE = DateTimeFormatter.ofPattern("d/M/yyyy");
    private static final String[] PROFILE = {"name", "Address", "City", "Father_name", "classid", "schoolid",
            "studentid", "dob", "state", "email", "membertype", "Mobile", "profilephotourl"};
    private static final String[] MESSAGE = {"messageid", "imgcount", "ondate", "msgtype", "title", "caption", "url",
            "teachername", "thumburl", "myimg", "paneltype", "isadmin"};

    private final Path seedFile;
    private final Path uploads;
    private final Random random = new Random();
    private JsonObject data;

    School(Path seedFile, Path uploads) {
        this.seedFile = seedFile;
        this.uploads = uploads;
        reset();
    }

    /** Reloads the seed and forgets everything posted since (OTPs, SMS, tokens, orders...). */
    public synchronized void reset() {
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + seedFile, e);
        }
        data.add("otps", new JsonObject());
        for (String key : new String[]{"sms", "tokens", "appFeedback", "orders"}) {
            data.add(key, new JsonArray());
        }
    }

    /** The live data: the seed's keys plus otps, sms, tokens, appFeedback and orders. */
    public synchronized JsonObject data() {
        return data;
    }

    public synchronized String lastOtp(String mobile) {
        String otp = null;
        for (JsonObject sms : rows("sms")) {
            if (s(sms, "mobile").equals(mobile)) otp = s(sms, "otp");
        }
        return otp;
    }

    String password() {
        return s(data, "password");
    }

    /**
     * Answers the call named by the path (e.g. "getresp.aspx", "service.asmx/GetProfile"): a String
     * is sent as text, a JsonElement as JSON, null means no such call.
     */
    synchronized Object answer(String name, Map<String, String> p, byte[] photo, String photoName)
            throws IOException {
        switch (name.toLowerCase(Locale.ROOT)) {
            case "getresp.aspx": return getresp(p);
            case "calendar.aspx": return calendar(p);
            case "attendancelistapi.aspx": return attendance(p);
            case "apileaveapplication.aspx": return applyLeave(p);
            case "apiparentsfeedback.aspx": return sendFeedback(p);
            case "apifeedeposit.aspx": return feeDeposit(p);
            case "apifeedepositfinal.aspx": return feeDepositFinal(p);
            case "apiupdatephoto.aspx": return updatePhoto(p, photo, photoName);
            case "service.asmx/checkonlinefees":
                return obj("Data", schoolOk(p) && school().get("onlineFees").getAsBoolean() ? "Yes" : "No");
            case "service.asmx/getprofile": return profile(p);
            case "service.asmx/updateprofile": return updateProfile(p);
            case "service.asmx/getmessage": return messages(p);
            case "service.asmx/getpaymentlist": return payments(p);
            case "service.asmx/conveniencecharges":
                return list(rows("paymentModes"), "id", "Paymentmode", "paymentmodeshort");
            case "service.asmx/getexamlist":
                return list(schoolOk(p) ? rows("exams") : new ArrayList<JsonObject>(), "id", "examname");
            case "service.asmx/sendstudentmarks": return marks(p);
            case "service.asmx/albummaster": return albums(p);
            case "service.asmx/gallerymaster": return photos(p);
            case "service.asmx/getleaveapplicationliststudent": return leaves(p);
            case "service.asmx/getparentsfeedbackliststudent": return feedbacks(p);
            default: return null;
        }
    }

    // ---- getresp.aspx: registration, OTP login, push token, app feedback (plain text)

    private String getresp(Map<String, String> p) {
        String type = p.get("Type");
        if (type == null) {
            type = p.containsKey("Reg_id") ? "Notification" : p.containsKey("Design") ? "Feedback"
                    : get(p, "OTP").isEmpty() ? "Registration" : "OTP";
        }
        String mobile = get(p, "Mobile");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject person : rows("people")) {
            if (schoolOk(p) && !mobile.isEmpty() && s(person, "Mobile").equals(mobile)) mine.add(person);
        }
        switch (type.toLowerCase(Locale.ROOT)) {
            case "registration":
                if (mine.isEmpty()) return "Not Registered";
                String otp = String.valueOf(1000 + random.nextInt(9000));
                data.getAsJsonObject("otps").addProperty(mobile, otp);
                String text = "Your OTP is " + otp;
                data.getAsJsonArray("sms").add(obj("mobile", mobile, "otp", otp, "text", text));
                System.out.println("SMS to " + mobile + ": " + text);
                return "Success";
            case "otp":
                JsonElement issued = data.getAsJsonObject("otps").get(mobile);
                if (mine.isEmpty() || issued == null || !issued.getAsString().equals(get(p, "OTP"))) return "No Data";
                StringBuilder out = new StringBuilder();
                for (JsonObject person : mine) {
                    if (out.length() > 0) out.append('^');
                    out.append(String.join("$", s(person, "reg_no"), s(person, "name"), s(school(), "name"),
                            s(school(), "logo"), s(person, "class"), s(person, "membertype"),
                            s(person, "profilephotourl")));
                }
                return out.toString();
            case "notification":
                if (!schoolOk(p)) return "Invalid school code";
                data.getAsJsonArray("tokens").add(copy(p));
                return "Registered";
            case "feedback":
                if (!schoolOk(p)) return "Invalid school code";
                data.getAsJsonArray("appFeedback").add(copy(p));
                return "received. Thank you!";
            default:
                return "Invalid request";
        }
    }

    // ---- profile

    private JsonObject profile(Map<String, String> p) {
        JsonObject person = person(p, "reg_no");
        JsonArray rows = new JsonArray();
        if (person != null) rows.add(pick(person, PROFILE));
        return obj("schoollogo", s(school(), "logo"), "Data", rows);
    }

    private JsonObject updateProfile(Map<String, String> p) {
        JsonObject person = person(p, "reg_no");
        if (person == null) return obj("Data", "Not Found");
        String[][] fields = {{"name", "name"}, {"fathername", "Father_name"}, {"address", "Address"},
                {"city", "City"}, {"state", "state"}, {"email", "email"}, {"dob", "dob"}};
        for (String[] f : fields) {
            if (p.containsKey(f[0])) person.addProperty(f[1], p.get(f[0]).trim());
        }
        return obj("Data", "Success");
    }

    private JsonObject updatePhoto(Map<String, String> p, byte[] photo, String photoName) throws IOException {
        JsonObject person = person(p, "Reg_no");
        if (person == null) return status(false, "Student not found");
        if (photo == null || photo.length == 0) return status(false, "No photo received");
        String ext = photoName != null && photoName.matches(".*\\.[A-Za-z0-9]{1,5}")
                ? photoName.substring(photoName.lastIndexOf('.')) : ".png";
        String file = s(person, "reg_no") + "_" + System.currentTimeMillis() + ext;
        Files.write(uploads.resolve(file), photo);
        person.addProperty("profilephotourl", "uploads/" + file);
        return status(true, "Profile photo updated");
    }

    // ---- messages, results, gallery

    private JsonObject messages(Map<String, String> p) {
        List<JsonObject> out = new ArrayList<>();
        if (get(p, "schoolid").equals(s(school(), "schoolid"))) {
            for (JsonObject m : rows("messages")) {
                String classid = s(m, "classid");
                if (classid.equals("0") || classid.equals(get(p, "classid"))) out.add(m);
            }
        }
        return list(out, MESSAGE);
    }

    private JsonObject marks(Map<String, String> p) {
        JsonObject person = person(p, "reg_no");
        return list(person == null ? new ArrayList<JsonObject>() : rowsOf("marks", "reg_no", s(person, "reg_no")),
                "examname", "reg_no", "subjectname", "marks", "totalmarks");
    }

    private JsonObject albums(Map<String, String> p) {
        JsonArray out = new JsonArray();
        if (get(p, "schoolid").equals(s(school(), "schoolid"))) {
            for (JsonObject album : rows("albums")) {
                JsonArray photos = album.getAsJsonArray("photos");
                out.add(obj("id", album.get("id"), "albumname", album.get("albumname"),
                        "url", photos.size() > 0 ? photos.get(0).getAsString() : ""));
            }
        }
        return obj("Data", out);
    }

    private JsonObject photos(Map<String, String> p) {
        JsonArray out = new JsonArray();
        List<JsonObject> albums = get(p, "schoolid").equals(s(school(), "schoolid"))
                ? rowsOf("albums", "id", get(p, "albumid")) : new ArrayList<JsonObject>();
        for (JsonObject album : albums) {
            JsonArray photos = album.getAsJsonArray("photos");
            for (int i = 0; i < photos.size(); i++) {
                out.add(obj("id", album.get("id").getAsInt() * 100 + i + 1, "albumname", album.get("albumname"),
                        "url", photos.get(i)));
            }
        }
        return obj("Data", out);
    }

    // ---- attendance and calendar, generated for the current and the previous month

    private JsonObject attendance(Map<String, String> p) {
        JsonObject person = person(p, "reg_no");
        if (person == null) return status(false, "Student not found");
        YearMonth month = YearMonth.of(Integer.parseInt(get(p, "year")), Integer.parseInt(get(p, "month")));
        String which = whichMonth(month);
        LocalDate doj = person.has("dojDayOfPreviousMonth")
                ? YearMonth.now().minusMonths(1).atDay(person.get("dojDayOfPreviousMonth").getAsInt())
                : LocalDate.parse(s(person, "doj"), DMY);
        JsonArray holidays = new JsonArray();
        Set<Integer> holidayDays = new HashSet<>();
        for (JsonObject h : monthRows("holidays", which, month)) {
            holidays.add(obj("dateon", month.atDay(h.get("day").getAsInt()).format(DMY), "remark", h.get("remark")));
            holidayDays.add(h.get("day").getAsInt());
        }
        Set<String> offDays = new HashSet<>();
        for (JsonElement d : data.getAsJsonArray("offDays")) offDays.add(d.getAsString());
        JsonObject rules = data.getAsJsonObject("attendance").getAsJsonObject(s(person, "reg_no"));
        rules = rules == null || which.isEmpty() ? null : rules.getAsJsonObject(which);
        // Listed absences and leaves that fall on a day off or a holiday move to the next school day.
        Map<Integer, Integer> marked = new HashMap<>();
        String[] lists = {"absent", "leave"};
        for (int i = 0; rules != null && i < lists.length; i++) {
            for (JsonElement e : rules.has(lists[i]) ? rules.getAsJsonArray(lists[i]) : new JsonArray()) {
                int d = e.getAsInt();
                while (d <= month.lengthOfMonth() && (!schoolDay(month.atDay(d), offDays, holidayDays)
                        || marked.containsKey(d))) d++;
                marked.put(d, i + 2);
            }
        }
        JsonArray present = new JsonArray();
        JsonArray days = new JsonArray();
        for (int d = 1; !which.isEmpty() && d <= month.lengthOfMonth(); d++) {
            LocalDate date = month.atDay(d);
            if (date.isAfter(LocalDate.now()) || date.isBefore(doj) || !schoolDay(date, offDays, holidayDays)) continue;
            int dstatus = marked.containsKey(d) ? marked.get(d) : 1;
            if (dstatus == 1) present.add(obj("dateon", date.format(DMY)));
            days.add(obj("dateon", date.format(DMY), "dstatus", dstatus));
        }
        return obj("status", true, "doj", doj.format(DMY), "attendances", present, "Data", days, "Holiday", holidays);
    }

    private Object calendar(Map<String, String> p) {
        if (!schoolOk(p)) return "No Data";
        YearMonth month = YearMonth.of(Integer.parseInt(get(p, "year")), Integer.parseInt(get(p, "month")));
        JsonArray out = new JsonArray();
        for (JsonObject e : monthRows("events", whichMonth(month), month)) {
            out.add(obj("ondate", month.atDay(e.get("day").getAsInt()).format(DMY), "Detail", e.get("Detail")));
        }
        return out.size() == 0 ? "No Data" : obj("status", true, "data", out);
    }

    private static String whichMonth(YearMonth month) {
        YearMonth now = YearMonth.now();
        return month.equals(now) ? "current" : month.equals(now.minusMonths(1)) ? "previous" : "";
    }

    /** Seed rows {month: current|previous, day} that fall in the given month. */
    private List<JsonObject> monthRows(String key, String which, YearMonth month) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rowsOf(key, "month", which)) {
            if (row.get("day").getAsInt() <= month.lengthOfMonth()) out.add(row);
        }
        return out;
    }

    // ---- leave applications and parents' feedback

    private JsonObject leaves(Map<String, String> p) {
        JsonObject person = person(p, "Regno");
        List<JsonObject> mine = person == null ? new ArrayList<JsonObject>()
                : rowsOf("leaves", "reg_no", s(person, "reg_no"));
        return obj("Data", list(mine, "leaveid", "reg_no", "name", "reason", "startdate", "enddate", "dateon")
                .get("Data"), "FeedBackReply", replies(mine, "leaveid", "leaveReplies", "applicationid"));
    }

    /** The rows of repliesKey whose replyIdKey names one of the rows' idKey. */
    private JsonArray replies(List<JsonObject> rows, String idKey, String repliesKey, String replyIdKey) {
        Set<String> ids = new HashSet<>();
        for (JsonObject row : rows) ids.add(s(row, idKey));
        JsonArray replies = new JsonArray();
        for (JsonObject r : rows(repliesKey)) {
            if (ids.contains(s(r, replyIdKey))) replies.add(r);
        }
        return replies;
    }

    private JsonObject applyLeave(Map<String, String> p) {
        JsonObject person = person(p, "Reg_no");
        if (person == null) return status(false, "Student not found");
        if (get(p, "reason").isEmpty()) return status(false, "Please provide a reason for leave");
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(get(p, "startdate"), DMY_LOOSE);
            to = LocalDate.parse(get(p, "enddate"), DMY_LOOSE);
        } catch (DateTimeParseException e) {
            return status(false, "Please give the dates as day/month/year");
        }
        if (to.isBefore(from)) return status(false, "The To date is before the From date");
        data.getAsJsonArray("leaves").add(obj("leaveid", nextId("leaves", "leaveid"), "reg_no", s(person, "reg_no"),
                "name", s(person, "name"), "reason", get(p, "reason"), "startdate", from.format(DMY),
                "enddate", to.format(DMY), "dateon", today()));
        return status(true, "Leave application sent");
    }

    private JsonObject feedbacks(Map<String, String> p) {
        JsonObject person = person(p, "Regno");
        List<JsonObject> mine = person == null ? new ArrayList<JsonObject>()
                : rowsOf("feedbacks", "reg_no", s(person, "reg_no"));
        return obj("Data", list(mine, "feedbackid", "feedback", "dateon").get("Data"),
                "FeedBackReply", replies(mine, "feedbackid", "feedbackReplies", "feedbackid"));
    }

    private JsonObject sendFeedback(Map<String, String> p) {
        JsonObject person = person(p, "Reg_no");
        if (person == null) return status(false, "Student not found");
        if (get(p, "feedback").isEmpty()) return status(false, "Please write your feedback");
        data.getAsJsonArray("feedbacks").add(obj("feedbackid", nextId("feedbacks", "feedbackid"),
                "reg_no", s(person, "reg_no"), "feedback", get(p, "feedback"), "dateon", today()));
        return status(true, "Feedback sent");
    }

    // ---- fees

    private JsonObject payments(Map<String, String> p) {
        JsonObject person = person(p, "Reg_no");
        return list(person == null ? new ArrayList<JsonObject>() : rowsOf("payments", "reg_no", s(person, "reg_no")),
                "orderid", "totalamount", "paymentstatus", "paymentmode", "feeperiodName", "dateon");
    }

    /** Prices the first fee period not yet paid for: fee + late fee + the mode's convenience charge. */
    private JsonObject feeDeposit(Map<String, String> p) {
        JsonObject person = person(p, "Reg_no");
        if (person == null) return status(false, "Student not found");
        List<JsonObject> modes = rowsOf("paymentModes", "id", get(p, "Convenienceid"));
        if (modes.isEmpty()) return status(false, "Unknown payment mode");
        JsonObject period = null;
        for (JsonObject fp : rows("feePeriods")) {
            boolean paid = false;
            for (JsonObject pay : rowsOf("payments", "reg_no", s(person, "reg_no"))) {
                paid |= s(pay, "feeperiodid").equals(s(fp, "id")) && s(pay, "paymentstatus").equals("TXN_SUCCESS");
            }
            if (!paid) {
                period = fp;
                break;
            }
        }
        if (period == null) return status(false, "No fees are due");
        double fee = period.get("feesamount").getAsDouble();
        double late = period.get("LateFees").getAsDouble();
        double charge = modes.get(0).get("charge").getAsDouble();
        String orderid = "ORD" + (1001 + data.getAsJsonArray("orders").size());
        String total = money(fee + late + charge);
        data.getAsJsonArray("orders").add(obj("orderid", orderid, "reg_no", s(person, "reg_no"),
                "feeperiodid", period.get("id"), "feeperiodName", period.get("FeePeriodName"),
                "paymentmode", modes.get(0).get("paymentmodeshort"), "totalamount", total));
        return obj("status", true, "name", s(person, "name"), "fathername", s(person, "Father_name"),
                "classname", s(person, "class"), "address", s(person, "Address"),
                "FeePeriodName", period.get("FeePeriodName"), "feesamount", money(fee), "LateFees", money(late),
                "convenienceamount", money(charge), "totalamount", total, "orderid", orderid);
    }

    /** Records the gateway's result for an order; GetPaymentList shows it from then on. */
    private JsonObject feeDepositFinal(Map<String, String> p) {
        List<JsonObject> orders = rowsOf("orders", "orderid", get(p, "ORDERID"));
        if (orders.isEmpty() || !rowsOf("payments", "orderid", get(p, "ORDERID")).isEmpty()) return obj("status", false);
        JsonObject order = orders.get(0);
        if (!get(p, "REG_NO").isEmpty() && !get(p, "REG_NO").equalsIgnoreCase(s(order, "reg_no"))) {
            return obj("status", false);
        }
        String mode = s(order, "paymentmode");
        for (JsonObject m : rowsOf("paymentModes", "paymentmodeshort", get(p, "PAYMENTMODE"))) {
            mode = s(m, "paymentmodeshort");
        }
        data.getAsJsonArray("payments").add(obj("orderid", s(order, "orderid"), "reg_no", s(order, "reg_no"),
                "feeperiodid", order.get("feeperiodid"), "feeperiodName", order.get("feeperiodName"),
                "totalamount", get(p, "TXNAMOUNT").isEmpty() ? s(order, "totalamount") : get(p, "TXNAMOUNT"),
                "paymentstatus", get(p, "STATUS"), "paymentmode", mode, "dateon", today(),
                "TXNID", get(p, "TXNID"), "BANKTXNID", get(p, "BANKTXNID"), "RESPMSG", get(p, "RESPMSG"),
                "mobileno", get(p, "mobileno"), "emailid", get(p, "emailid")));
        return obj("status", true);
    }

    // ---- helpers

    private JsonObject school() {
        return data.getAsJsonObject("school");
    }

    private boolean schoolOk(Map<String, String> p) {
        return s(school(), "code").equalsIgnoreCase(get(p, "CompanyCode"));
    }

    /** The person of this school whose reg_no is in parameter regKey, or null. */
    private JsonObject person(Map<String, String> p, String regKey) {
        if (!schoolOk(p)) return null;
        for (JsonObject person : rows("people")) {
            if (s(person, "reg_no").equalsIgnoreCase(get(p, regKey))) return person;
        }
        return null;
    }

    private List<JsonObject> rows(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private List<JsonObject> rowsOf(String key, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows(key)) {
            if (s(row, field).equalsIgnoreCase(value)) out.add(row);
        }
        return out;
    }

    private int nextId(String key, String idField) {
        int max = 0;
        for (JsonObject row : rows(key)) max = Math.max(max, row.get(idField).getAsInt());
        return max + 1;
    }

    /** {"Data":[rows with only the given keys]} */
    private static JsonObject list(List<JsonObject> rows, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) out.add(pick(row, keys));
        return obj("Data", out);
    }

    private static JsonObject pick(JsonObject row, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            if (row.has(k)) out.add(k, row.get(k));
        }
        return out;
    }

    /** Builds an object from key/value pairs (String, Number, Boolean or JsonElement values). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, String.valueOf(v));
        }
        return o;
    }

    private static JsonObject status(boolean ok, String msg) {
        return obj("status", ok, "msg", msg);
    }

    private static JsonObject copy(Map<String, String> p) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    private static boolean schoolDay(LocalDate date, Set<String> offDays, Set<Integer> holidays) {
        return !offDays.contains(date.getDayOfWeek().name()) && !holidays.contains(date.getDayOfMonth());
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String get(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static String today() {
        return LocalDate.now().format(DMY);
    }
}
