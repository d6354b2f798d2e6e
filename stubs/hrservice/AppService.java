// Stand-in for the company's HR web service (AppService.asmx, a .NET SOAP 1.1 service that cannot be had here):
// a small SOAP server on 127.0.0.1 whose state loads from a plain text data file (data.txt beside this file) and
// changes with what the app sends (logins, punches, bills, approvals). Start: java hrservice.AppService PORT DATAFILE
package hrservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AppService {
    // emp columns
    static final int ID = 1, PW = 2, NAME = 3, KQH = 4, MOBILE = 5, SEX = 6, BIRTH = 7, ADDR = 8, DEPT = 9, TEAM = 10,
            POST = 11, CTT = 12, VER = 13, LEADER = 14, SAFE = 15, CONTRACT = 16, PROBATION = 17, HEALTH = 18,
            INSPECT = 19, PHOTO = 20;
    static final String[] KINDS = {"", "请假", "补卡", "加班"}, PREFIX = {"", "QJ", "BK", "JB"};
    static final String[] REMINDERS = {"合同到期", "试用期到期", "健康证到期", "检验证到期"};
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"), SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class Fault extends Exception {
        Fault(String m) {
            super(m);
        }
    }

    static class Punch {
        String emp, source, address, photo;
        LocalDateTime time;
    }

    static class Bill {
        int id, kind, step;
        String emp, type, start, end, hours, days, reason, status;
        List<String[]> steps = new ArrayList<>(); // result, node, EmpID, remark
    }

    final HttpServer server;
    final LocalDate today = LocalDate.now();
    String company;
    String[] app;
    int payMonths;
    final List<int[]> shifts = new ArrayList<>(); // start and end second of day
    final Map<String, String[]> emps = new LinkedHashMap<>();
    final List<String[]> areas = new ArrayList<>(), types = new ArrayList<>(), notices = new ArrayList<>(),
            pays = new ArrayList<>(), sbs = new ArrayList<>();
    final List<Punch> punches = new ArrayList<>();
    final Map<Integer, Bill> bills = new LinkedHashMap<>();
    final Map<String, String> tickets = new HashMap<>();
    final Map<String, Set<String>> reported = new HashMap<>();

    public static AppService start(int port, String dataFile) throws IOException {
        return new AppService(port, dataFile);
    }

    public static void main(String[] args) throws IOException {
        AppService s = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("HR service on http://127.0.0.1:" + s.port() + "/AppService.asmx");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    AppService(int port, String dataFile) throws IOException {
        load(dataFile);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/AppService.asmx", this::handle);
        server.start();
    }

    // ---------------------------------------------------------------- data file

    void load(String file) throws IOException {
        Pattern rel = Pattern.compile("([TMW])([+-]\\d+)?(?:([+-]\\d+)y)?( \\d{1,2}:\\d\\d(?::\\d\\d)?)?");
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.trim().split("\\|", -1);
            for (int i = 1; i < f.length; i++) {
                Matcher m = rel.matcher(f[i]);
                if (!m.matches()) continue;
                LocalDate d = m.group(1).equals("T") ? today : today.withDayOfMonth(1);
                int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
                if (m.group(1).equals("W")) { // the working day n after the month's first one
                    while (!workday(d)) d = d.plusDays(1);
                    for (; n > 0; n--) do d = d.plusDays(1); while (!workday(d));
                }
                d = d.plusDays(n);
                d = d.plusYears(m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
                f[i] = d.format(DAY) + (m.group(4) == null ? "" : m.group(4));
            }
            f = Arrays.copyOf(f, Math.max(f.length, PHOTO + 1));
            for (int i = 0; i < f.length; i++) if (f[i] == null) f[i] = "";
            switch (f[0]) {
                case "company": company = f[1]; break;
                case "app": app = f; break;
                case "paymonths": payMonths = Integer.parseInt(f[1]); break;
                case "workhours":
                    for (int i = 1; !f[i].isEmpty(); i += 2)
                        shifts.add(new int[]{LocalTime.parse(pad(f[i])).toSecondOfDay(), LocalTime.parse(pad(f[i + 1])).toSecondOfDay()});
                    break;
                case "emp": emps.put(f[ID], f); break;
                case "area": areas.add(f); break;
                case "type": types.add(f); break;
                case "notice": notices.add(f); break;
                case "pay": pays.add(f); break;
                case "sb": sbs.add(f); break;
                case "punch": addPunch(f[1], time(f[2]), f[3], f[4], f[5]); break;
                case "autopunch": autoPunch(f[1], Integer.parseInt(f[2])); break;
                case "bill": {
                    Bill b = newBill(f[2], Integer.parseInt(f[3]), f[4], f[5], f[6], "", "", f[7]);
                    bills.remove(b.id);
                    b.id = Integer.parseInt(f[1]);
                    bills.put(b.id, b);
                    if (!f[8].equals("未提交审核")) b.steps.add(new String[]{"提交", "申请人", b.emp, b.reason});
                    List<String> chain = chain(b.emp);
                    if (f[8].equals("通过"))
                        for (int i = 0; i < chain.size(); i++) b.steps.add(new String[]{"同意", node(i), chain.get(i), "同意"});
                    b.status = f[8];
                    if (approved(b)) done(b);
                    break;
                }
                default: throw new IOException("unknown record: " + line);
            }
        }
    }

    static String pad(String t) {
        return t.length() == 4 ? "0" + t : t;
    }

    static LocalDateTime time(String s) {
        s = s.trim();
        return s.length() == 10 ? LocalDate.parse(s).atStartOfDay() : LocalDateTime.parse(s.replace(' ', 'T'));
    }

    void addPunch(String emp, LocalDateTime t, String source, String address, String photo) {
        Punch p = new Punch();
        p.emp = emp;
        p.time = t;
        p.source = source;
        p.address = address;
        p.photo = photo;
        punches.add(p);
    }

    /** Machine punches around every shift of the working days before today; late on epochDay%9==0, no last punch on epochDay%13==0. */
    void autoPunch(String emp, int days) {
        for (LocalDate d = today.minusDays(days); d.isBefore(today); d = d.plusDays(1)) {
            if (!workday(d)) continue;
            long e = d.toEpochDay();
            for (int i = 0; i < shifts.size(); i++) {
                int in = shifts.get(i)[0] - 60 * (int) (5 + (e * 7 + i * 3) % 20), out = shifts.get(i)[1] + 60 * (int) (1 + (e * 13 + i * 5) % 25);
                if (i == 0 && e % 9 == 0) in = shifts.get(0)[0] + 12 * 60;
                addPunch(emp, d.atStartOfDay().plusSeconds(in + e * 17 % 60), "考勤机", "", "");
                if (i < shifts.size() - 1 || e % 13 != 0) addPunch(emp, d.atStartOfDay().plusSeconds(out + e * 11 % 60), "考勤机", "", "");
            }
        }
    }

    // ---------------------------------------------------------------- SOAP plumbing

    void handle(HttpExchange x) throws IOException {
        byte[] out;
        int code = 200;
        try (InputStream in = x.getRequestBody()) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element body = (Element) f.newDocumentBuilder().parse(in)
                    .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
            Element op = child(body);
            Map<String, String> p = new HashMap<>();
            for (Node c = op.getFirstChild(); c != null; c = c.getNextSibling())
                if (c instanceof Element)
                    p.put(c.getLocalName(), ((Element) c).hasAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "null") ? null : c.getTextContent());
            String name = op.getLocalName(), result;
            synchronized (this) {
                result = answer(name, p);
            }
            out = envelope("<" + name + "Response xmlns=\"" + (op.getNamespaceURI() == null ? "" : op.getNamespaceURI()) + "\"><"
                    + name + "Result>" + result + "</" + name + "Result></" + name + "Response>");
        } catch (Exception e) {
            code = 500;
            out = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(e.getMessage()) + "</faultstring></soap:Fault>");
        }
        x.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        x.sendResponseHeaders(code, out.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(out);
        }
    }

    static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    static Element child(Node n) {
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element) return (Element) c;
        return null;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Elements from name/value pairs; an empty value gives an empty element. */
    static String el(String... kv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            b.append(kv[i + 1] == null || kv[i + 1].isEmpty() ? "<" + kv[i] + "/>" : "<" + kv[i] + ">" + esc(kv[i + 1]) + "</" + kv[i] + ">");
        return b.toString();
    }

    static String table(String content) {
        return "<Table>" + content + "</Table>";
    }

    static String strings(List<String> items) {
        StringBuilder b = new StringBuilder();
        for (String s : items) b.append(el("string", s));
        return table(b.toString());
    }

    static String error(String message) {
        return table(el("ErrorMessage", message));
    }

    /** The employee whose ticket this is, or a fault. */
    String[] session(Map<String, String> p) throws Fault {
        String emp = p.get("EmpID");
        if (emp == null || !emp.equals(tickets.get(p.get("TicketID")))) throw new Fault("TicketID无效或已过期");
        return emps.get(emp);
    }

    /** The direct report named by UserEmpID, for a caller checked by session(). */
    String report(Map<String, String> p) throws Fault {
        String[] caller = session(p), user = emps.get(p.get("UserEmpID"));
        if (user == null || !user[LEADER].equals(caller[ID])) throw new Fault("无权查看该员工");
        return user[ID];
    }

    String answer(String op, Map<String, String> p) throws Exception {
        switch (op) {
            case "LoginUser": return login(p);
            case "LoginOut": {
                boolean ok = p.get("EmpID") != null && p.get("EmpID").equals(tickets.get(p.get("TicketID")));
                tickets.remove(p.get("TicketID"));
                return error(ok ? "" : "TicketID无效");
            }
            case "GetServerMessage": return serverMessage(p);
            case "CheckVersion": return checkVersion(p.get("AppInfo"));
            case "ServerTime": return table(el("NowTime", LocalDateTime.now().format(SECOND)));
            case "GetEmpPhoto": return table(el("Image", session(p)[PHOTO]));
            case "UpdateSafePassword": {
                String[] e = emps.get(p.get("GongHao"));
                if (e == null) return error("用户不存在");
                e[SAFE] = p.get("PassWord");
                return error("");
            }
            case "GetEmpList": {
                String me = session(p)[ID];
                StringBuilder b = new StringBuilder();
                for (String[] e : emps.values())
                    if (e[LEADER].equals(me)) b.append("<Emp>").append(el("Gonghao", e[ID], "Name", e[NAME], "EmpID", e[ID])).append("</Emp>");
                return table(b.toString());
            }
            case "KqJl": session(p); return kqjl(p.get("EmpID"), p.get("Date"));
            case "KqJlMaster": return kqjl(report(p), p.get("Date"));
            case "CalnoZa": session(p); return calnoza(p.get("EmpID"), p.get("Date"), false);
            case "CalnoZaMaster": return calnoza(report(p), p.get("Date"), false);
            case "CalnoZa_YC": session(p); return calnoza(p.get("EmpID"), p.get("Date"), true);
            case "MitaVoMaster": return calnoza(report(p), p.get("Date"), true);
            case "ElreTecData": session(p); return elretec(p.get("EmpID"), p.get("Date"));
            case "ElreTecDataMaster": return elretec(report(p), p.get("Date"));
            case "KqJlOnDay": {
                session(p);
                List<String> rows = new ArrayList<>();
                for (Punch q : punches)
                    if (q.emp.equals(p.get("EmpID")) && q.time.toLocalDate().toString().equals(p.get("Date").substring(0, 10))
                            && (!"1".equals(p.get("CheckType")) || q.source.equals("APP")))
                        rows.add(q.source + "|" + q.time.toLocalTime().format(DateTimeFormatter.ISO_LOCAL_TIME) + "|" + q.address + "|" + q.photo);
                rows.sort((a, b) -> a.split("\\|")[1].compareTo(b.split("\\|")[1]));
                return strings(rows);
            }
            case "EmpKqjlGeoFence": {
                List<String> rows = new ArrayList<>();
                for (String[] a : areas(session(p)[ID])) rows.add(a[2] + "|" + a[3] + "|" + a[4] + "|" + a[5] + "|" + a[1] + "|" + a[6]);
                return strings(rows);
            }
            case "CheckInOrOut": return checkIn(session(p), p);
            case "KqJiaQinTypeData": return typeData(session(p), p.get("JQType"));
            case "GetDaysHorus": {
                session(p);
                double h = hours(time(p.get("StartDate")), time(p.get("EndDate")));
                return table(el("Days", num(h / dayHours()), "Hours", num(h)));
            }
            case "SubmitQingjia":
                return submit(session(p), 1, p.get("QJType"), p.get("StartDate"), p.get("EndDate"), p.get("Hours"), p.get("Days"), p.get("Reason"));
            case "SubmitJiaban":
                return submit(session(p), 3, p.get("JBType"), p.get("StartDate"), p.get("EndDate"), p.get("Hours"), p.get("Days"), p.get("Reason"));
            case "SubmitBuka": return submit(session(p), 2, p.get("BKType"), p.get("Date"), "", "0", "0", p.get("Reason"));
            case "SubmitUnFlowBill": return unFlowBill(session(p), p);
            case "GetMySubmitFlowInfo": case "GetFlowInfo": return flowInfo(session(p)[ID], op.equals("GetFlowInfo"), p);
            case "SubmitFlowCheckInfo": return check(session(p)[ID], p);
            case "GetFlowCheckInfoList": {
                session(p);
                Bill b = bills.get(Integer.parseInt(p.get("FlowID").trim()));
                List<String> rows = new ArrayList<>();
                if (b != null) {
                    for (String[] s : b.steps) rows.add(s[0] + "|" + s[1] + "|" + emps.get(s[2])[NAME] + "|" + s[3] + "|" + emps.get(s[2])[PHOTO]);
                    if (b.status.equals("审核中")) {
                        String[] w = emps.get(chain(b.emp).get(b.step));
                        rows.add("待审核|" + node(b.step) + "|" + w[NAME] + "||" + w[PHOTO]);
                    }
                }
                return strings(rows);
            }
            case "GetAnnInfoList": {
                session(p);
                List<String> rows = new ArrayList<>();
                for (String[] n : notices) rows.add(n[1] + "|" + n[2] + "|" + n[3] + "|" + n[4]);
                return strings(rows);
            }
            case "GetAnnContent": {
                session(p);
                for (String[] n : notices) if (n[1].equals(p.get("AnnID"))) return table(el("Content", n[5]));
                return error("公告不存在");
            }
            case "GetEmpinfoRemark": return strings(reminders(session(p)[ID]));
            case "GzData": return salary(p.get("GongHao"), YearMonth.parse(p.get("Date").substring(0, 7)));
            case "GzFxData": return salaryAnalysis(p.get("GongHao"), YearMonth.parse(p.get("Date").substring(0, 7)));
            case "SbData": {
                StringBuilder b = new StringBuilder();
                if (payMonth(YearMonth.parse(p.get("Date").substring(0, 7))))
                    for (String[] s : sbs)
                        if (s[1].equals(p.get("GongHao"))) b.append("<Sb>").append(el("SbName", s[2], "SbCompany", s[3], "SbPeople", s[4])).append("</Sb>");
                return table(b.toString());
            }
            default: throw new Fault("未知的操作: " + op);
        }
    }

    // ---------------------------------------------------------------- login, messages, version

    /** Unknown user or wrong password: an empty record (both login screens say 密码错误); wrong company code: ErrorMessage. */
    String login(Map<String, String> p) {
        String code = p.get("ECode");
        if (code != null && !code.isEmpty() && !code.equalsIgnoreCase(company)) return error("企业代码不存在");
        String[] e = emps.get(p.get("GongHao"));
        if (e == null || !e[PW].equals(p.get("PassWord"))) return table("");
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, e[ID]);
        return table(el("Kaoqinhao", e[KQH], "ShoujiHaoma", e[MOBILE], "GongHao", e[ID], "Name", e[NAME], "Xingbie", e[SEX],
                "Nianling", "" + Period.between(LocalDate.parse(e[BIRTH]), today).getYears(), "ChushengRq", e[BIRTH],
                "JiatingDz", e[ADDR], "DeptName", e[DEPT], "GangWei", e[POST], "SafePassword", e[SAFE],
                "CheckTimeType", e[CTT], "TicketID", ticket, "EmpID", e[ID], "Version", e[VER]));
    }

    /** LoginStatus, and the counts of exception days and reminders not yet reported to this employee. */
    String serverMessage(Map<String, String> p) throws Fault {
        String emp = p.get("EmpID");
        if (emp == null || !emp.equals(tickets.get(p.get("TicketID"))))
            return table(el("LoginStatus", "0", "ExecptionData", "0", "EmpinfoRemark", "0"));
        Set<String> seen = reported.computeIfAbsent(emp, k -> new HashSet<>());
        int exceptions = 0, remarks = 0;
        for (LocalDate d = today.withDayOfMonth(1); d.isBefore(today); d = d.plusDays(1))
            if (!day(emp, d)[9].equals("正常") && seen.add("day " + d)) exceptions++;
        for (String r : reminders(emp)) if (seen.add(r)) remarks++;
        return table(el("LoginStatus", "1", "ExecptionData", "" + exceptions, "EmpinfoRemark", "" + remarks));
    }

    String checkVersion(String appInfo) {
        String current = "0";
        for (String part : (appInfo == null ? "" : appInfo).split("\\|")) if (part.startsWith("version=")) current = part.substring(8);
        String status = older(current, app[5]) ? "2" : older(current, app[1]) ? "1" : "0";
        return table(el("Status", status, "Version", app[1], "FileUrl", app[2], "Description", app[3]));
    }

    static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? digits(x[i]) : 0, v = i < y.length ? digits(y[i]) : 0;
            if (u != v) return u < v;
        }
        return false;
    }

    static int digits(String s) {
        s = s.replaceAll("\\D.*", "");
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    // ---------------------------------------------------------------- attendance

    static boolean workday(LocalDate d) {
        return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    /** Days of the month given as yyyy-MM(-dd), up to today. */
    List<LocalDate> days(String date) {
        List<LocalDate> r = new ArrayList<>();
        YearMonth m = YearMonth.parse(date.substring(0, 7));
        for (LocalDate d = m.atDay(1); !d.isAfter(m.atEndOfMonth()) && !d.isAfter(today); d = d.plusDays(1)) r.add(d);
        return r;
    }

    List<LocalDateTime> punchTimes(String emp, LocalDate d) {
        List<LocalDateTime> r = new ArrayList<>();
        for (Punch q : punches) if (q.emp.equals(emp) && q.time.toLocalDate().equals(d)) r.add(q.time);
        r.sort(null);
        return r;
    }

    String kqjl(String emp, String date) {
        StringBuilder b = new StringBuilder();
        for (LocalDate d : days(date)) {
            StringBuilder t = new StringBuilder();
            for (LocalDateTime q : punchTimes(emp, d)) t.append(t.length() > 0 ? " " : "").append(q.toLocalTime().toString().substring(0, 5));
            b.append("<Row>").append(el("Date", d.format(DAY), "Checktime", t.toString())).append("</Row>");
        }
        return table(b.toString());
    }

    /**
     * One day's result: [0] weekday, then flag and time of sign-in and sign-out for each of two shifts ([1]..[8], flag "1" =
     * on time), [9] status 正常 / 已调整 / 异常, [10] the exceptions, [11] the kind of day.
     */
    String[] day(String emp, LocalDate d) {
        List<String> f = new ArrayList<>();
        f.add(d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA));
        List<String> faults = new ArrayList<>();
        List<LocalDateTime> times = punchTimes(emp, d);
        int now = LocalTime.now().toSecondOfDay();
        for (int i = 0; i < Math.max(2, shifts.size()); i++) {
            if (i >= shifts.size()) { f.addAll(List.of("", "", "", "")); continue; }
            int s = shifts.get(i)[0], e = shifts.get(i)[1], mid = (s + e) / 2;
            int lo = i == 0 ? 0 : (shifts.get(i - 1)[1] + s) / 2, hi = i == shifts.size() - 1 ? 86400 : (e + shifts.get(i + 1)[0]) / 2;
            Integer in = null, out = null;
            for (LocalDateTime t : times) {
                int x = t.toLocalTime().toSecondOfDay();
                if (x >= lo && x < mid && in == null) in = x;
                if (x >= mid && x < hi) out = x;
            }
            f.add(in != null && in <= s + 59 ? "1" : "0");
            f.add(in == null ? "" : LocalTime.ofSecondOfDay(in).toString().substring(0, 5));
            f.add(out != null && out >= e ? "1" : "0");
            f.add(out == null ? "" : LocalTime.ofSecondOfDay(out).toString().substring(0, 5));
            boolean past = d.isBefore(today);
            if (in == null && (past || now >= mid)) faults.add("上班" + (i + 1) + "缺卡");
            if (in != null && in > s + 59) faults.add("上班" + (i + 1) + "迟到" + (in - s) / 60 + "分钟");
            if (out == null && (past || now >= hi)) faults.add("下班" + (i + 1) + "缺卡");
            if (out != null && out < e) faults.add("下班" + (i + 1) + "早退" + (e - out + 59) / 60 + "分钟");
        }
        String leave = null;
        for (Bill b : bills.values())
            if (b.emp.equals(emp) && b.kind == 1 && approved(b) && !time(b.start).toLocalDate().isAfter(d) && !time(b.end).toLocalDate().isBefore(d))
                leave = "请假:" + typeName(b);
        boolean work = workday(d);
        f.add(!work || faults.isEmpty() ? "正常" : leave != null ? "已调整" : "异常");
        f.add(!work || faults.isEmpty() ? "" : leave != null ? leave : String.join("，", faults));
        f.add(work ? "正常工作" : "休息日");
        return f.toArray(new String[0]);
    }

    String calnoza(String emp, String date, boolean exceptionsOnly) {
        StringBuilder b = new StringBuilder();
        for (LocalDate d : days(date)) {
            String[] r = day(emp, d);
            if (exceptionsOnly && (r[9].equals("正常") || !d.isBefore(today))) continue;
            b.append("<Row>").append(el("Date", d.format(DAY), "Checktime", String.join(";", r))).append("</Row>");
        }
        return table(b.toString());
    }

    /** The month's figures: rows "name;value" joined by | in one Data element; none for a month not begun yet. */
    String elretec(String emp, String date) {
        if (days(date).isEmpty()) return table("");
        YearMonth m = YearMonth.parse(date.substring(0, 7));
        int due = 0, present = 0, late = 0, early = 0, missing = 0;
        for (LocalDate d = m.atDay(1); !d.isAfter(m.atEndOfMonth()); d = d.plusDays(1)) if (workday(d)) due++;
        for (LocalDate d : days(date)) {
            if (!workday(d) || !d.isBefore(today)) continue;
            if (!punchTimes(emp, d).isEmpty()) present++;
            String[] r = day(emp, d);
            for (String fault : r[10].split("，")) {
                if (fault.contains("迟到")) late++;
                if (fault.contains("早退")) early++;
                if (fault.contains("缺卡")) missing++;
            }
        }
        double leave = 0, overtime = 0;
        for (Bill b : bills.values())
            if (b.emp.equals(emp) && approved(b) && YearMonth.from(time(b.start)).equals(m)) {
                if (b.kind == 1) leave += Double.parseDouble(b.days);
                if (b.kind == 3) overtime += Double.parseDouble(b.hours);
            }
        return table(el("Data", "应出勤天数;" + due + "|实出勤天数;" + present + "|迟到次数;" + late + "|早退次数;" + early
                + "|缺卡次数;" + missing + "|请假天数;" + num(leave) + "|加班小时;" + num(overtime)));
    }

    List<String[]> areas(String emp) {
        List<String[]> r = new ArrayList<>();
        for (String[] a : areas) if (a[7].equals("*") || Arrays.asList(a[7].split(",")).contains(emp)) r.add(a);
        return r;
    }

    String checkIn(String[] e, Map<String, String> p) {
        if (e[CTT].equals("0")) return error("您未开通APP打卡功能");
        double lng, lat;
        try {
            lng = Double.parseDouble(p.get("Jingdu"));
            lat = Double.parseDouble(p.get("Weidu"));
        } catch (Exception x) {
            return error("未获取到您的位置");
        }
        String nearest = "无考勤点";
        double best = Double.MAX_VALUE;
        for (String[] a : areas(e[ID])) {
            double dist = distance(lat, lng, Double.parseDouble(a[3]), Double.parseDouble(a[4]));
            if (dist <= Integer.parseInt(a[5])) {
                addPunch(e[ID], LocalDateTime.now().withNano(0), "APP", p.get("Address") == null ? "" : p.get("Address"),
                        p.get("ImageBase64Str") == null ? "" : p.get("ImageBase64Str"));
                return error("");
            }
            if (dist < best) { best = dist; nearest = a[2]; }
        }
        return error("不在考勤范围内，距离" + nearest + (best == Double.MAX_VALUE ? "" : "约" + Math.round(best) + "米"));
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6378137 * Math.asin(Math.sqrt(a));
    }

    // ---------------------------------------------------------------- applications and approvals

    double dayHours() {
        int s = 0;
        for (int[] x : shifts) s += x[1] - x[0];
        return s / 3600.0;
    }

    /** Working hours between two times on the working calendar; the whole span when it holds none (overtime). */
    double hours(LocalDateTime a, LocalDateTime b) {
        long sec = 0;
        for (LocalDate d = a.toLocalDate(); !d.isAfter(b.toLocalDate()); d = d.plusDays(1))
            for (int[] x : shifts) {
                LocalDateTime s = d.atStartOfDay().plusSeconds(x[0]), e = d.atStartOfDay().plusSeconds(x[1]);
                if (workday(d)) sec += Math.max(0, Duration.between(s.isAfter(a) ? s : a, e.isBefore(b) ? e : b).getSeconds());
            }
        return (sec > 0 ? sec : Math.max(0, Duration.between(a, b).getSeconds())) / 3600.0;
    }

    static String num(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    String typeData(String[] e, String kind) {
        StringBuilder b = new StringBuilder();
        for (String[] t : types) {
            if (!t[1].equals(kind)) continue;
            b.append("<Type>").append(el("ID", t[2], "Name", t[3]));
            if (!t[4].isEmpty()) b.append(el("Timer1", pad(t[4])));
            if (!t[5].isEmpty()) {
                double h = hours(today.atTime(LocalTime.parse(pad(t[4]))), today.atTime(LocalTime.parse(pad(t[5]))));
                b.append(el("Timer2", pad(t[5]), "Days", num(h / dayHours()), "Hours", num(h)));
            }
            b.append("</Type>");
        }
        return table(b.toString());
    }

    String typeName(Bill b) {
        for (String[] t : types) if (t[1].equals("" + b.kind) && t[2].equals(b.type)) return t[3];
        return b.type;
    }

    static boolean approved(Bill b) {
        return b.status.equals("通过") || b.status.equals("无需审核");
    }

    /** The approvers of an employee's bills: his leader, that leader's leader, and so on. */
    List<String> chain(String emp) {
        List<String> r = new ArrayList<>();
        for (String l = emps.get(emp)[LEADER]; !l.isEmpty() && !r.contains(l) && emps.containsKey(l); l = emps.get(l)[LEADER]) r.add(l);
        return r;
    }

    static String node(int step) {
        return step == 0 ? "直属上级" : "第" + (step + 1) + "级审批";
    }

    Bill newBill(String emp, int kind, String type, String start, String end, String hours, String days, String reason) {
        Bill b = new Bill();
        b.id = bills.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        b.emp = emp;
        b.kind = kind;
        b.type = type;
        b.start = start.trim();
        b.end = end == null ? "" : end.trim();
        double h = kind == 2 ? 0 : hours(time(b.start), time(b.end));
        b.hours = hours == null || hours.isEmpty() ? num(h) : hours;
        b.days = days == null || days.isEmpty() ? num(h / dayHours()) : days;
        b.reason = reason == null ? "" : reason;
        b.status = "未提交审核";
        bills.put(b.id, b);
        return b;
    }

    String submit(String[] e, int kind, String type, String start, String end, String hours, String days, String reason) {
        boolean known = false;
        for (String[] t : types) known |= t[1].equals("" + kind) && t[2].equals(type);
        if (!known) return error(KINDS[kind] + "类型不存在");
        if (reason == null || reason.isEmpty()) return error("请填写" + KINDS[kind] + "原因");
        try {
            if (kind != 2 && !time(end).isAfter(time(start))) return error("结束时间必须大于开始时间");
            if (kind == 2) time(start);
        } catch (Exception x) {
            return error("时间格式不正确");
        }
        newBill(e[ID], kind, type, start, end, hours, days, reason);
        return error("");
    }

    String record(Bill b) {
        String[] e = emps.get(b.emp);
        return KINDS[b.kind] + "|" + typeName(b) + "|" + e[DEPT] + "|" + e[TEAM] + "|" + e[NAME] + "|" + b.reason + "|"
                + PREFIX[b.kind] + String.format("%05d", b.id) + "|" + (b.kind == 2 ? b.start : b.start + "~" + b.end) + "|"
                + b.hours + "|" + b.days + "|" + b.id + "|" + b.status + "|" + b.id;
    }

    /** GetMySubmitFlowInfo: FlowType = kind; GetFlowInfo: 1 waiting on me, 2 handled by me, 3 submitted by me. */
    String flowInfo(String me, boolean flows, Map<String, String> p) {
        int type = Integer.parseInt(p.get("FlowType"));
        LocalDate from = LocalDate.parse(p.get("StartDate").substring(0, 10)), to = LocalDate.parse(p.get("EndDate").substring(0, 10));
        List<String> rows = new ArrayList<>();
        for (Bill b : bills.values()) {
            LocalDate d = time(b.start).toLocalDate();
            if (d.isBefore(from) || d.isAfter(to)) continue;
            boolean mine = b.emp.equals(me), handled = false;
            for (String[] s : b.steps) handled |= s[2].equals(me) && !s[0].equals("提交");
            if (!flows ? mine && b.kind == type
                    : type == 1 ? b.status.equals("审核中") && chain(b.emp).get(b.step).equals(me)
                    : type == 2 ? handled : mine && !b.status.equals("未提交审核"))
                rows.add(record(b));
        }
        return strings(rows);
    }

    String unFlowBill(String[] e, Map<String, String> p) {
        Bill b = bills.get(Integer.parseInt(p.get("BillID").trim()));
        if (b == null || !b.emp.equals(e[ID]) || !("" + b.kind).equals(p.get("BillType"))) return error("单据不存在");
        if (!b.status.equals("未提交审核") && !b.status.equals("撤销")) return error("单据" + b.status + "，不能再提交或删除");
        if ("2".equals(p.get("SubmitType"))) {
            bills.remove(b.id);
            return error("");
        }
        b.steps.add(new String[]{"提交", "申请人", b.emp, b.reason});
        b.step = 0;
        b.status = chain(b.emp).isEmpty() ? "无需审核" : "审核中";
        if (approved(b)) done(b);
        return error("");
    }

    /** CheckType 2 agree, 3 disagree, 4 back one step, 6 back to the applicant; for each of the comma-separated FlowIDs. */
    String check(String me, Map<String, String> p) {
        List<Bill> list = new ArrayList<>();
        for (String id : p.get("FlowIDs").split(",")) {
            Bill b = bills.get(Integer.parseInt(id.trim()));
            if (b == null || !b.status.equals("审核中") || !chain(b.emp).get(b.step).equals(me)) return error("单据[" + id.trim() + "]不在您的待审批列表中");
            list.add(b);
        }
        String type = p.get("CheckType"), remark = p.get("Remark") == null ? "" : p.get("Remark");
        String result = type.equals("2") ? "同意" : type.equals("3") ? "不同意" : type.equals("4") ? "回退上一步" : "回退申请人";
        for (Bill b : list) {
            b.steps.add(new String[]{result, node(b.step), me, remark});
            if (type.equals("2") && ++b.step == chain(b.emp).size()) {
                b.status = "通过";
                done(b);
            } else if (type.equals("3")) b.status = "不同意";
            else if (type.equals("4") && b.step > 0) b.step--;
            else if (!type.equals("2")) b.status = "撤销";
        }
        return error("");
    }

    /** An approved missed-punch bill adds its punch. */
    void done(Bill b) {
        if (b.kind == 2) addPunch(b.emp, time(b.start), "补卡", "", "");
    }

    // ---------------------------------------------------------------- reminders, salary, insurance

    /** For the caller and his direct reports: birthdays in the next 30 days, contract/probation/certificate ends in the next 60. */
    List<String> reminders(String me) {
        List<String> r = new ArrayList<>();
        for (String[] e : emps.values()) {
            if (!e[ID].equals(me) && !e[LEADER].equals(me)) continue;
            String tail = "|" + e[NAME] + "|" + e[ID] + "|" + e[DEPT] + "|" + e[TEAM];
            LocalDate b = LocalDate.parse(e[BIRTH]).withYear(today.getYear());
            if (b.isBefore(today)) b = b.plusYears(1);
            if (b.isBefore(today.plusDays(31))) r.add("生日提醒|" + b.format(DAY) + tail);
            for (int i = 0; i < REMINDERS.length; i++) {
                String end = e[CONTRACT + i];
                if (!end.isEmpty() && !LocalDate.parse(end).isBefore(today) && LocalDate.parse(end).isBefore(today.plusDays(61)))
                    r.add(REMINDERS[i] + "|" + end + tail);
            }
        }
        return r;
    }

    boolean payMonth(YearMonth m) {
        YearMonth now = YearMonth.from(today);
        return !m.isAfter(now) && m.isAfter(now.minusMonths(payMonths));
    }

    /** A month's salary items with 合计 (earnings) and 银行实发 (earnings less deductions); empty outside the paid months. */
    Map<String, Double> pay(String emp, YearMonth m) {
        Map<String, Double> r = new LinkedHashMap<>();
        if (!payMonth(m)) return r;
        double gross = 0, net = 0;
        for (String[] x : pays) {
            if (!x[1].equals(emp)) continue;
            double v = Double.parseDouble(x[3]);
            if (x[4].equals("*")) v = Math.round(v * (90 + (m.getYear() * 12L + m.getMonthValue()) * 7 % 21)) / 100.0;
            r.put(x[2], v);
            if (!x[4].equals("-")) gross += v;
            net += x[4].equals("-") ? -v : v;
        }
        if (r.isEmpty()) return r;
        r.put("合计", gross);
        r.put("银行实发", net);
        return r;
    }

    String salary(String emp, YearMonth m) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, Double> x : pay(emp, m).entrySet())
            b.append("<Gz>").append(el("GzName", x.getKey(), "GzNumber", String.format("%.2f", x.getValue()))).append("</Gz>");
        return table(b.toString());
    }

    /** Each paid month up to the given one: Month, GzData (银行实发), ZF (change against the month before, a fraction). */
    String salaryAnalysis(String emp, YearMonth upTo) {
        StringBuilder b = new StringBuilder();
        for (YearMonth m = upTo.minusMonths(payMonths - 1); !m.isAfter(upTo); m = m.plusMonths(1)) {
            Double net = pay(emp, m).get("银行实发"), before = pay(emp, m.minusMonths(1)).get("银行实发");
            if (net == null) continue;
            b.append("<Fx>").append(el("Month", m.toString(), "GzData", String.format("%.2f", net),
                    "ZF", before == null ? "0" : String.format("%.4f", net / before - 1))).append("</Fx>");
        }
        return table(b.toString());
    }
}
