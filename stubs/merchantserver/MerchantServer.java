/*
 * Stand-in for the merchant server the app talks to. The real server can't be had, so this is a
 * small working replacement written from the app's own callers (BaseDataService, the lists and the
 * activities): it answers every "/bigStore/..." path the app posts to (form fields in, JSON out)
 * and serves files under "/FileManagerService/img/" (shop and goods icons, uploaded icons,
 * fenxiang/merchant_app.apk). It holds in-memory state seeded at start, with dates relative to
 * today, and computes every answer from that state and the request. It also stands in for the
 * SMS gateway behind "sendmessage".
 *
 * JDK only. Standalone:  java stubs/merchantserver/MerchantServer.java [port]   (default 8080)
 * In-process (tests):    MerchantServer.start(0), port(), reset(), lastSmsCode(m), publishVersion(v), stop()
 * It binds 127.0.0.1 only.
 */
package merchantserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;
import java.util.regex.*;
import java.util.stream.Collectors;
import java.util.zip.*;

public final class MerchantServer {
    static final String IMG = "/FileManagerService/img/";
    static final String APK = "fenxiang/merchant_app.apk";
    static final String LAUNCH = "launch/launch.png";
    /** Withdrawal fee: 0.6% of the amount, rounded to cents, at least 2.00, never above the amount. */
    static final BigDecimal FEE_RATE = new BigDecimal("0.006"), MIN_FEE = new BigDecimal("2.00");
    static final String[] BILL_TYPES = {"", "按天结算", "按周结算", "按月结算", "按号结算", "按金额结算"};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final Map<String, Function<Req, Map<String, Object>>> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;

    // ---- state (guarded by this) ----
    private final Map<String, Shop> shops = new LinkedHashMap<>();
    private final Map<String, Goods> goods = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>(); // bank cards and zfb accounts
    private final Map<String, Notice> notices = new LinkedHashMap<>();
    private final Map<String, Bill> bills = new LinkedHashMap<>();
    private final List<Dated> balanceRecords = new ArrayList<>();
    private final Map<String, String> couriers = new LinkedHashMap<>();
    private final Map<String, String> banks = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<String[]> feedback = new ArrayList<>();
    private String version;
    private int nextAccount, nextNotice, nextBill, nextUpload, nextWithdrawal;

    private MerchantServer(int port) throws IOException {
        reset();
        registerRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "merchant-server");
            t.setDaemon(true); // never keeps a test JVM alive
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static MerchantServer start(int port) {
        try {
            return new MerchantServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        MerchantServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        String logins;
        synchronized (s) {
            logins = s.shops.values().stream().map(h -> h.loginName + "/" + h.pwd + " (pay " + h.payPwd + ", type " + h.type + ")")
                    .collect(Collectors.joining(", "));
        }
        System.out.println("Merchant server stand-in at http://127.0.0.1:" + s.port() + "  logins: " + logins);
    }

    /** The code the app last sent through sendmessage for this mobile, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Sets the version getVersion2 answers, and the apk served for it. */
    public synchronized void publishVersion(String version) {
        this.version = version;
        files.put(APK, apk(version));
    }

    // ======================================================================= seed

    public synchronized void reset() {
        for (Map<?, ?> m : List.of(shops, goods, orders, accounts, notices, bills, couriers, banks, files, smsCodes)) m.clear();
        balanceRecords.clear();
        feedback.clear();
        nextAccount = 2001; nextNotice = 3001; nextBill = 5001; nextUpload = 1; nextWithdrawal = 1;
        publishVersion("1.1");
        files.put(LAUNCH, png(0x2E8B57));
        String[] c = {"顺丰速运", "圆通速递", "中通快递", "申通快递", "韵达快递", "EMS"};
        for (int i = 0; i < c.length; i++) couriers.put(String.valueOf(i + 1), c[i]);
        String[] b = {"中国工商银行", "中国建设银行", "中国农业银行", "中国银行", "招商银行", "交通银行", "中国邮政储蓄银行"};
        for (int i = 0; i < b.length; i++) banks.put(String.valueOf(i + 1), b[i]);

        LocalDate today = LocalDate.now();
        LocalDateTime now = LocalDateTime.now().withNano(0);
        Shop a = addShop("1001", "13800000001", "1", "惠邻生活超市", "HL1001", "浙江省", "杭州市", "西湖区", "1000.00");
        addGoods(a, "101", "有机纯牛奶", "250ml×12盒", "45.00", "牧场直供，整箱装", today);
        addGoods(a, "102", "五常大米", "5kg/袋", "69.90", "当季新米，颗粒饱满", today);
        addGoods(a, "103", "菜籽调和油", "5L/桶", "79.00", "物理压榨，家庭装", today);
        addGoods(a, "104", "散养土鸡蛋", "30枚/盒", "32.80", "农家散养，新鲜直达", today);
        seedShop(a, today, now, "张伟", new String[]{"中国工商银行", "6222020200112345678", "杭州市西湖区支行",
                        "招商银行", "6225880123456789", "杭州市文三路支行", "zhangwei@example.com"},
                new int[]{0, 1, 8, 2, 1, 2, 1, 2, 1}, new String[]{"120.50", "86.00", "45.20", "300.00", "99.90"},
                new String[]{"1天7", "2天7", "3周1", "3月1", "3号"});

        Shop z = addShop("1002", "13800000002", "2", "鲜果时光水果店", "XG1002", "江苏省", "南京市", "鼓楼区", "2000.00");
        addGoods(z, "201", "红富士苹果", "5斤/箱", "39.90", "脆甜多汁，产地直发", today);
        addGoods(z, "202", "海南香蕉", "3斤/份", "19.80", "自然熟，香甜软糯", today);
        addGoods(z, "203", "新疆红枣", "500g/袋", "28.00", "个大肉厚，免洗即食", today);
        seedShop(z, today, now, "李娜", new String[]{"中国建设银行", "6217000012345678901", "南京市鼓楼支行",
                        "中国银行", "6013820012345678", "南京市中山路支行", "lina@example.com"},
                new int[]{0, 1, 2, 1, 1, 1, 1, 1, 1}, new String[]{"210.00", "65.80", "130.00", "88.88", "500.00"},
                new String[]{"1天7", "2天7", "3天7", "3天7", "3天7", "3天7", "3天7", "3天7", "3天7", "3天7",
                        "3周1", "3月1", "3号"});
    }

    private Shop addShop(String id, String mobile, String type, String name, String code,
                         String province, String city, String area, String balance) {
        Shop s = new Shop();
        s.id = id; s.loginName = mobile; s.pwd = "123456"; s.payPwd = "654321"; s.type = type;
        s.name = name; s.code = code; s.province = province; s.city = city; s.area = area;
        s.balance = new BigDecimal(balance);
        s.icon = "shop/" + id + ".png";
        files.put(s.icon, png(id.hashCode() * 0x9E3779B1));
        shops.put(id, s);
        return s;
    }

    private void addGoods(Shop s, String id, String name, String guige, String price, String intro, LocalDate today) {
        Goods g = new Goods();
        g.id = id; g.shopId = s.id; g.name = name; g.guige = guige; g.price = new BigDecimal(price); g.introduces = intro;
        g.icon = "goods/" + id + ".png";
        files.put(g.icon, png(id.hashCode() * 0x45D9F3B));
        int k = Integer.parseInt(id) % 10;
        int[] daysAgo = {0, 1, 3, 6, 10}, counts = {k + 1, k + 2, 3, 2 * k, 6};
        for (int i = 0; i < daysAgo.length; i++) g.sales.put(today.minusDays(daysAgo[i]), counts[i]);
        goods.put(id, g);
    }

    /** acc: bank, card, branch of the default card; bank, card, branch of the other; the default zfb. */
    private void seedShop(Shop s, LocalDate today, LocalDateTime now, String holder, String[] acc,
                          int[] orderCounts, String[] balances, String[] billSpecs) {
        addAccount(s, false, true, holder, acc[1], acc[0], acc[2], true);
        addAccount(s, false, false, holder, acc[4], acc[3], acc[5], true);
        Account zfb = addAccount(s, true, true, holder, acc[6], "", "", true);
        addAccount(s, true, false, holder, s.loginName, "", "", true);
        Account card = defaultAccount(s, false);

        int[] daysAgo = {0, 1, 3, 6, 10};
        for (int i = 0; i < daysAgo.length; i++) {
            balanceRecords.add(new Dated(s.id, today.minusDays(daysAgo[i]), new BigDecimal(balances[i])));
        }

        // Orders: states interleaved, seq 1 newest.
        List<Integer> states = new ArrayList<>();
        for (int round = 0; round < 8; round++) {
            for (int st = 1; st <= 8; st++) if (orderCounts[st] > round) states.add(st);
        }
        List<Goods> gl = goodsOf(s);
        String[] remarks = {"请尽快发货", "周末送货上门"}, reasons = {"商品包装破损，申请退货", "规格与描述不符"};
        String[] streets = {"幸福路18号3幢201室", "人民路66号", "建设街9号1单元502室"};
        for (int i = 0; i < states.size(); i++) {
            int seq = i + 1, st = states.get(i);
            Order o = new Order();
            o.num = s.id + String.format("%03d", seq); o.shopId = s.id; o.state = st; o.created = now.minusHours(5L * i + 1);
            o.remark = seq % 3 == 0 ? "" : remarks[seq % 2];
            o.phone = "1391234" + String.format("%04d", seq);
            o.address = s.province + s.city + s.area + streets[seq % streets.length];
            o.reason = st >= 7 ? reasons[seq % 2] : "";
            if (st >= 3 && st != 6) { // shipped
                o.courierId = "1";
                o.billNo = "SF" + (7000000000L + Long.parseLong(o.num));
            }
            o.lines.add(new Line(gl.get(seq % gl.size()), seq % 3 + 1));
            if (seq % 2 == 0) o.lines.add(new Line(gl.get((seq + 1) % gl.size()), 1));
            orders.put(o.num, o);
        }

        // Withdrawal notices: two per state (1 waiting, 2 successful, 3 failed), one read, one unread.
        String[][] w = {
                {"1", "200.00", "0", "提现申请审核中", "您申请提现%s元至%s，手续费%s元，正在等待审核。"},
                {"1", "150.00", "1", "提现申请审核中", "您申请提现%s元至%s，手续费%s元，正在等待审核。"},
                {"2", "300.00", "1", "提现成功", "您提现的%s元已到账%s，手续费%s元。"},
                {"2", "500.00", "0", "提现成功", "您提现的%s元已到账%s，手续费%s元。"},
                {"3", "100.00", "0", "提现失败", "您提现的%s元未能到账%s（手续费%s元已退回）：开户名与账号不符，金额已退回余额。"},
                {"3", "80.00", "1", "提现失败", "您提现的%s元未能到账%s（手续费%s元已退回）：账号状态异常，金额已退回余额。"}};
        for (int i = 0; i < w.length; i++) {
            Account to = i % 2 == 0 ? card : zfb;
            BigDecimal amount = new BigDecimal(w[i][1]);
            LocalDateTime when = now.minusDays(i).minusHours(2);
            addNotice(s, true, w[i][0], w[i][3], String.format(w[i][4], amount, label(to), fee(amount)),
                    withdrawalNo(when), to.zfb ? "支付宝" : "银行卡", "1".equals(w[i][2]), when);
        }
        // System notices (type "4"), then order notices (type "1") that the system list must not show.
        addNotice(s, false, "4", "系统维护通知", "平台将于本周日凌晨2:00至4:00进行系统维护，期间暂停提现服务。", "", "", false, now.minusHours(1));
        addNotice(s, false, "4", "结算规则说明", "结算账期可在“设置-结算设置”中修改，修改于本次账期结束后生效。", "", "", true, now.minusDays(2));
        addNotice(s, false, "4", "物流服务提醒", "节假日期间部分快递公司揽收时间调整，请及时发货。", "", "", false, now.minusDays(5));
        addNotice(s, false, "1", "新订单提醒", "您有一笔新订单待发货，请及时处理。", firstOrder(s, 2), "", false, now.minusHours(3));
        addNotice(s, false, "1", "退货申请提醒", "买家申请退货，请及时审核。", firstOrder(s, 7), "", false, now.minusHours(4));

        // Bills, newest first, each given as "<state><remark><cycle>"; a period ends the day before the next one starts.
        LocalDate end = today;
        for (int k = 0; k < billSpecs.length; k++) {
            Bill bill = new Bill();
            bill.id = String.valueOf(nextBill++); bill.shopId = s.id; bill.state = billSpecs[k].charAt(0) - '0';
            bill.remark = billSpecs[k].substring(1, 2);
            String n = billSpecs[k].substring(2);
            switch (bill.remark) {
                case "天" -> bill.start = end.minusDays(Integer.parseInt(n) - 1);
                case "周" -> bill.start = end.minusDays(7L * Integer.parseInt(n) - 1);
                default -> bill.start = end.plusDays(1).minusMonths(n.isEmpty() ? 1 : Integer.parseInt(n));
            }
            bill.cycle = "号".equals(bill.remark) ? String.valueOf(bill.start.getDayOfMonth()) : n;
            bill.end = end;
            bill.money = BigDecimal.valueOf(52000 + 1375L * k + Integer.parseInt(s.id) % 10 * 100, 2);
            bills.put(bill.id, bill);
            end = bill.start.minusDays(1);
        }
    }

    private Account addAccount(Shop s, boolean zfb, boolean def, String realName, String number,
                               String bankName, String bankAddress, boolean approved) {
        if (def) accountsOf(s, zfb).forEach(a -> a.def = false); // one default of each kind
        Account a = new Account();
        a.id = String.valueOf(nextAccount++); a.shopId = s.id; a.zfb = zfb; a.def = def; a.approved = approved;
        a.realName = realName; a.number = number; a.bankName = bankName; a.bankAddress = bankAddress;
        accounts.put(a.id, a);
        return a;
    }

    private void addNotice(Shop s, boolean withdrawal, String kind, String title, String content, String orderNum,
                           String txType, boolean read, LocalDateTime created) {
        Notice n = new Notice();
        n.id = String.valueOf(nextNotice++); n.shopId = s.id; n.withdrawal = withdrawal; n.kind = kind; n.read = read;
        n.title = title; n.content = content; n.orderNum = orderNum; n.txType = txType; n.created = created;
        notices.put(n.id, n);
    }

    private String withdrawalNo(LocalDateTime when) {
        return "TX" + when.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", nextWithdrawal++);
    }

    private String firstOrder(Shop s, int state) {
        return ordersOf(s).stream().filter(o -> o.state == state).map(o -> o.num).findFirst().orElse("");
    }

    // ======================================================================= routes

    private void on(String path, Function<Req, Map<String, Object>> f) {
        routes.put(path, f);
    }

    private void registerRoutes() {
        String d = "/bigStore/distribution/";
        on("/bigStore/member/loginShop.do", r -> {
            Shop s = byMobile(r.p("loginName"));
            if (s == null) return err(102);
            if (!s.pwd.equals(r.p("pwd"))) return err(101);
            return ok("shopId", s.id, "icon", s.icon, "shopName", s.name, "shopCode", s.code,
                    "provinceName", s.province, "cityName", s.city, "areaName", s.area, "type", s.type);
        });
        on("/bigStore/message/sendmessage", r -> {
            String mobile = r.p("mobile");
            if (!mobile.matches("1\\d{10}")) return obj("code", "1");
            smsCodes.put(mobile, r.p("code"));
            return obj("code", "0");
        });
        on(d + "setEditpwd.do", r -> setByMobile(r, "pwd", (s, v) -> s.pwd = v));
        on(d + "setEditPwd.do", r -> {
            Shop s = shop(r);
            if (!s.pwd.equals(r.p("oldpwd")) || r.p("pwd").isEmpty()) return err(101);
            s.pwd = r.p("pwd");
            return ok();
        });
        on(d + "setEditPayPwd.do", r -> setByMobile(r, "paypwd", (s, v) -> s.payPwd = v));
        on(d + "getAccount.do", r -> {
            Shop s = shop(r);
            return ok("shopId", s.id, "shopName", s.name, "shopCode", s.code, "score", s.balance);
        });
        on("/bigStore/category/getLaunch", r -> ok("launchImg", LAUNCH, "version", version));
        on(d + "setAddFeedback.do", r -> {
            Shop s = shop(r);
            String content = r.p("content").trim();
            if (content.isEmpty()) return err(101);
            feedback.add(new String[]{s.id, content, LocalDateTime.now().format(TIME)});
            return ok();
        });
        on("/bigStore/system/getExplain.do", r -> ok(
                "wirthdrawExplain1", "1. 提现手续费为提现金额的" + FEE_RATE.movePointRight(2).stripTrailingZeros().toPlainString()
                        + "%（按分四舍五入），每笔最低" + MIN_FEE + "元，且不超过提现金额。",
                "wirthdrawExplain2", "2. 实际到账金额 = 提现金额 - 手续费。",
                "wirthdrawExplain3", "3. 提现金额须大于0且不超过可用余额，提交后等待审核。"));

        // ---- orders
        on(d + "getOrderCenter.do", r -> {
            Shop s = shop(r);
            String type = r.p("type").trim();
            int state = type.isEmpty() ? 0 : intIn(type, 1, 8);
            return ok("result", page(ordersOf(s).stream().filter(o -> state == 0 || o.state == state)
                    .map(o -> obj("orderNum", o.num, "remark", o.remark, "realPay", money(o.realPay()), "state", o.state,
                            "itemdata", lines(o))).toList(), r));
        });
        on("/bigStore/order/getOrderdata", r -> {
            Order o = order(r);
            Map<String, Object> m = ok("orderNum", o.num, "itemdata", lines(o), "remark", o.remark,
                    "realPay", money(o.realPay()), "phone", o.phone, "address", o.address,
                    "createData", o.created.format(TIME), "state", o.state);
            if (!o.reason.isEmpty()) m.put("content", o.reason);
            if (!o.billNo.isEmpty()) {
                m.put("expressName", couriers.get(o.courierId));
                m.put("expressBillNo", o.billNo);
            }
            return m;
        });
        on(d + "getExpData.do", r -> ok("expData", couriers.entrySet().stream()
                .map(e -> obj("expressDeliveryId", e.getKey(), "expressName", e.getValue())).toList()));
        on(d + "setSendItem.do", r -> {
            Order o = order(r);
            String billNo = r.p("expressBillNo").trim();
            if (o.state != 2 || !couriers.containsKey(r.p("expressDeliveryId")) || billNo.isEmpty()) return err(101);
            o.state = 3;
            o.courierId = r.p("expressDeliveryId");
            o.billNo = billNo;
            return ok();
        });
        on(d + "setRefunds.do", r -> {
            Order o = order(r);
            if (o.state != 7) return err(101);
            o.state = 8;
            return ok();
        });

        // ---- bank cards and zfb accounts
        on(d + "getListBankCard.do", r -> ok("results", page(accountsOf(shop(r), false).stream()
                .map(a -> obj("userBankcardId", a.id, "isDef", a.def ? "1" : "0", "realName", a.realName,
                        "bankName", a.bankName, "bank", a.number, "bankAddress", a.bankAddress))
                .toList(), r)));
        on("/bigStore/member/getBanklist.do", r -> ok("banklist", banks.entrySet().stream()
                .map(e -> obj("banklistId", e.getKey(), "banklistName", e.getValue())).toList()));
        on(d + "setAddBankCard.do", r -> {
            Shop s = shop(r);
            String no = r.p("bank").trim(), name = r.p("realName").trim(), bank = r.p("bankName").trim(),
                    address = r.p("bankAddress").trim();
            if (no.isEmpty() || name.isEmpty() || bank.isEmpty() || address.isEmpty()) return err(101);
            Account dup = accountsOf(s, false).stream().filter(a -> a.number.equals(no)).findFirst().orElse(null);
            if (dup != null) return err(dup.approved ? 103 : 102);
            addAccount(s, false, "1".equals(r.p("isDef")), name, no, bank, address, false);
            return ok();
        });
        on(d + "delBankCard.do", r -> deleteAccount(r, false));
        on(d + "getZfbCard.do", r -> ok("results", page(accountsOf(shop(r), true).stream()
                .map(a -> obj("userBankcardId", a.id, "isDef", a.def ? "1" : "0", "realName", a.realName, "zfb", a.number))
                .toList(), r)));
        on(d + "setAddZfbCard.do", r -> {
            Shop s = shop(r);
            String no = r.p("zfb").trim(), name = r.p("realName").trim();
            if (no.isEmpty() || name.isEmpty()) return err(101);
            if (accountsOf(s, true).stream().anyMatch(a -> a.number.equals(no))) return err(103);
            addAccount(s, true, "1".equals(r.p("isDef")), name, no, "", "", true);
            return ok();
        });
        on(d + "delZfbCard.do", r -> deleteAccount(r, true));
        on(d + "getDefBank.do", r -> {
            Shop s = shop(r);
            Account b = defaultAccount(s, false), z = defaultAccount(s, true);
            return ok("bankid", b == null ? "" : b.id, "bank", b == null ? "" : label(b),
                    "zfbid", z == null ? "" : z.id, "zfb", z == null ? "" : label(z), "userId", s.id);
        });

        // ---- balance and withdrawals
        on(d + "getScore.do", r -> ok("score", shop(r).balance));
        on(d + "getBalance.do", r -> {
            Shop s = shop(r);
            LocalDate[] range = range(r);
            return ok("balance", balanceRecords.stream()
                    .filter(x -> x.shopId.equals(s.id) && within(x.day, range))
                    .map(Dated::amount).reduce(BigDecimal.ZERO, BigDecimal::add).setScale(2, RoundingMode.HALF_UP));
        });
        on("/bigStore/member/getWithdrawValue.do", r -> {
            BigDecimal amount = amount(r.p("score"));
            if (amount == null) return err(101);
            BigDecimal fee = fee(amount);
            return ok("sub", fee, "real", amount.subtract(fee));
        });
        on(d + "withdraw.do", r -> {
            Shop s = shop(r);
            if (!s.payPwd.equals(r.p("PayPwd"))) return err(103);
            BigDecimal amount = amount(r.p("price"));
            if (amount == null || amount.compareTo(s.balance) > 0) return err(104);
            String type = r.p("type").trim();
            Account a = accounts.get(r.p("userbankId").trim());
            if (a == null || !a.shopId.equals(s.id) || !(type.equals("1") && !a.zfb || type.equals("2") && a.zfb)) {
                return err(105);
            }
            s.balance = s.balance.subtract(amount);
            LocalDateTime now = LocalDateTime.now().withNano(0);
            BigDecimal fee = fee(amount);
            addNotice(s, true, "1", "提现申请审核中", "您申请提现" + amount + "元至" + label(a) + "，手续费" + fee
                            + "元，实际到账" + amount.subtract(fee) + "元，正在等待审核。",
                    withdrawalNo(now), a.zfb ? "支付宝" : "银行卡", false, now);
            return ok();
        });

        // ---- notices
        on(d + "getNotice.do", r -> {
            Shop s = shop(r);
            String type = r.p("rechargeType").trim();
            intIn(type, 1, 4);
            return ok("notice", page(noticesOf(s, true, n -> type.equals("4") || n.kind.equals(type)), r));
        });
        on("/bigStore/message/getNotice", r -> {
            Shop s = shop(r);
            String type = r.p("type").trim();
            return ok("notice", page(noticesOf(s, false, n -> n.kind.equals(type)), r));
        });
        on("/bigStore/message/setEditNotice", r -> {
            Notice n = found(notices, r.p("noticeId"));
            n.read = true;
            return ok("title", n.title, "content", n.content, "createDate", n.created.format(TIME),
                    "TXType", n.withdrawal ? n.txType : "");
        });

        // ---- sales
        on(d + "getSellNum.do", r -> {
            LocalDate today = LocalDate.now();
            return ok("itemData", page(goodsOf(shop(r)).stream()
                    .map(g -> obj("itemId", g.id, "itenName", g.name, "icon", g.icon, "introduces", g.introduces,
                            "sellNum", g.sales.values().stream().mapToInt(Integer::intValue).sum(),
                            "todayNum", g.sales.getOrDefault(today, 0)))
                    .toList(), r));
        });
        on(d + "getSellNumdetail.do", r -> {
            Shop s = shop(r);
            Goods g = goods.get(r.p("itemId").trim());
            if (g == null || !g.shopId.equals(s.id)) return err(101);
            LocalDate[] range = range(r);
            return ok("sellNum", g.sales.entrySet().stream().filter(e -> within(e.getKey(), range))
                    .mapToInt(Map.Entry::getValue).sum());
        });

        // ---- bills and settings
        on(d + "getCheck.do", r -> {
            Shop s = shop(r);
            int state = intIn(r.p("type").trim(), 1, 3);
            return ok("billData", page(bills.values().stream().filter(b -> b.shopId.equals(s.id) && b.state == state)
                    .sorted(Comparator.comparing((Bill b) -> b.start).reversed())
                    .map(b -> obj("paymentdaysId", b.id, "money", b.money, "startDate", b.start.format(DAY)))
                    .toList(), r));
        });
        on(d + "getCheckDetail.do", r -> {
            Bill b = found(bills, r.p("paymentdaysId"));
            return ok("paymentdaysId", b.id, "remark", b.remark, "cycle", b.cycle, "startDate", b.start.format(DAY),
                    "endDate", b.end.format(DAY), "money", b.money, "state", b.state);
        });
        on(d + "getBillingType.do", r -> {
            Shop s = shop(r);
            return ok("billType", BILL_TYPES[s.billType], "billing", s.billing);
        });
        on(d + "setEditBillingType.do", r -> {
            Shop s = shop(r);
            int type = intIn(r.p("billType").trim(), 1, 5);
            String billing = r.p("billing").trim();
            if (billing.isEmpty()) return err(101);
            s.billType = type;
            s.billing = billing;
            return ok();
        });
        on(d + "getMessSet.do", r -> ok("messSet", shop(r).messSet));
        on(d + "setEditMess.do", r -> {
            Shop s = shop(r);
            String mess = r.p("mess").trim();
            if (!mess.matches("[01](,[01]){3}")) return err(101);
            s.messSet = mess;
            return ok();
        });
        on(d + "setEditIcon.do", r -> {
            Shop s = shop(r);
            Part img = null;
            for (Part p : r.parts) if (img == null && "Img0".equals(p.name())) img = p;
            if (img == null || img.data().length == 0) return err(101);
            String name = img.filename() == null ? "" : img.filename();
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
            String path = "upload/" + s.id + "_" + nextUpload++ + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "jpg");
            files.put(path, img.data());
            s.icon = path;
            return ok("icon", path);
        });
        on("/bigStore/system/getVersion2.do", r -> ok("version", version));
    }

    // ======================================================================= lookups and helpers

    /** The entry under that key, or answer 101. */
    private static <T> T found(Map<String, T> map, String key) {
        T v = map.get(key.trim());
        if (v == null) throw new Fail(101);
        return v;
    }

    private Shop shop(Req r) {
        return found(shops, r.p("shopId"));
    }

    private Shop byMobile(String mobile) {
        return shops.values().stream().filter(s -> s.loginName.equals(mobile.trim())).findFirst().orElse(null);
    }

    /** Sets a password of the shop whose login name is the mobile: 102 unknown mobile, 101 empty value. */
    private Map<String, Object> setByMobile(Req r, String field, BiConsumer<Shop, String> setter) {
        Shop s = byMobile(r.p("mobile"));
        if (s == null) return err(102);
        if (r.p(field).isEmpty()) return err(101);
        setter.accept(s, r.p(field));
        return ok();
    }

    private Order order(Req r) {
        return found(orders, r.p("orderNum"));
    }

    private List<Order> ordersOf(Shop s) {
        return orders.values().stream().filter(o -> o.shopId.equals(s.id))
                .sorted(Comparator.comparing((Order o) -> o.created).thenComparing(o -> o.num).reversed())
                .toList();
    }

    private List<Goods> goodsOf(Shop s) {
        return goods.values().stream().filter(g -> g.shopId.equals(s.id)).toList();
    }

    private List<Account> accountsOf(Shop s, boolean zfb) {
        return accounts.values().stream().filter(a -> a.shopId.equals(s.id) && a.zfb == zfb).toList();
    }

    private Account defaultAccount(Shop s, boolean zfb) {
        return accountsOf(s, zfb).stream().filter(a -> a.def).findFirst().orElse(null);
    }

    private Map<String, Object> deleteAccount(Req r, boolean zfb) {
        Account a = accounts.get(r.p("userBankcardId").trim());
        if (a == null || a.zfb != zfb) return err(101);
        accounts.remove(a.id);
        return ok();
    }

    /** List rows, newest first; withdrawal notices carry TXType. */
    private List<Map<String, Object>> noticesOf(Shop s, boolean withdrawal, Predicate<Notice> filter) {
        return notices.values().stream().filter(n -> n.shopId.equals(s.id) && n.withdrawal == withdrawal && filter.test(n))
                .sorted(Comparator.comparing((Notice n) -> n.created).thenComparing(n -> Integer.parseInt(n.id)).reversed())
                .map(n -> {
                    Map<String, Object> m = obj("noticeId", n.id, "title", n.title, "content", n.content, "orderNum", n.orderNum,
                            "createDate", n.created.format(TIME), "readType", n.read ? "1" : "0");
                    if (withdrawal) m.put("TXType", n.txType);
                    return m;
                }).toList();
    }

    private static String label(Account a) {
        return a.zfb ? a.realName + "/" + a.number : a.bankName + "/" + a.number;
    }

    private static List<Map<String, Object>> lines(Order o) {
        return o.lines.stream().map(l -> obj("icon", l.goods().icon, "num", l.num(), "itemName", l.goods().name,
                "price", money(l.goods().price), "guige", l.goods().guige)).toList();
    }

    static BigDecimal fee(BigDecimal amount) {
        BigDecimal fee = amount.multiply(FEE_RATE).setScale(2, RoundingMode.HALF_UP).max(MIN_FEE);
        return fee.min(amount);
    }

    /** A positive amount rounded to cents, or null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal v = new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
            return v.signum() > 0 ? v : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static int intIn(String text, int min, int max) {
        try {
            int v = Integer.parseInt(text.trim());
            if (v >= min && v <= max) return v;
        } catch (NumberFormatException e) {
            // falls through to the error code
        }
        throw new Fail(101);
    }

    /** Dates come unpadded ("2026-12-7"); an empty end means the start day alone. */
    private static LocalDate[] range(Req r) {
        LocalDate start = date(r.p("startTime"));
        String end = r.p("endTime").trim();
        return new LocalDate[]{start, end.isEmpty() ? start : date(end)};
    }

    private static LocalDate date(String text) {
        String[] p = text.trim().split("-");
        try {
            if (p.length == 3) return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (NumberFormatException | DateTimeException e) {
            // falls through to the error code
        }
        throw new Fail(101);
    }

    private static boolean within(LocalDate day, LocalDate[] range) {
        return !day.isBefore(range[0]) && !day.isAfter(range[1]);
    }

    /** One page of a list; pageSize and pageNum must be positive, a page past the end is empty. */
    private static List<Object> page(List<?> all, Req r) {
        int size = intIn(r.p("pageSize"), 1, Integer.MAX_VALUE), num = intIn(r.p("pageNum"), 1, Integer.MAX_VALUE);
        long from = (long) (num - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("code", 100);
        m.putAll(obj(kv));
        return m;
    }

    static Map<String, Object> err(int code) {
        return obj("code", code);
    }

    // ======================================================================= HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), type = "application/json;charset=UTF-8";
            Function<Req, Map<String, Object>> route = routes.get(path);
            byte[] body;
            if (path.startsWith(IMG)) {
                synchronized (this) {
                    body = files.get(path.substring(IMG.length()));
                }
                type = path.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                body = route == null ? null : Json.write(answer(route, Req.read(ex))).getBytes(StandardCharsets.UTF_8);
            }
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) ex.getResponseBody().write(body);
        } catch (RuntimeException e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private synchronized Map<String, Object> answer(Function<Req, Map<String, Object>> route, Req req) {
        try {
            return route.apply(req);
        } catch (Fail f) {
            return err(f.code);
        }
    }

    // ======================================================================= generated files

    /** A plain 64x64 solid-colour PNG. */
    static byte[] png(int rgb) {
        int size = 64, row = 1 + 3 * size; // each row: filter byte 0, then RGB triples
        byte[] raw = new byte[size * row];
        for (int i = 0; i < raw.length; i++) {
            int x = i % row;
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        Deflater deflater = new Deflater(); // zlib stream, as PNG wants
        deflater.setInput(raw);
        deflater.finish();
        byte[] z = new byte[raw.length + 64];
        z = Arrays.copyOf(z, deflater.deflate(z));
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", z);
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A few KB of zip bytes standing in for the published apk of that version. */
    static byte[] apk(String version) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Stand-in for merchant_app.apk, version " + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/filler.bin"));
            byte[] filler = new byte[4096];
            new Random(version.hashCode()).nextBytes(filler);
            zip.write(filler);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    // ======================================================================= types

    static final class Shop {
        String id, loginName, pwd, payPwd, type, name, code, province, city, area, icon;
        String messSet = "1,0,0,1", billing = "7";
        int billType = 1;
        BigDecimal balance;
    }

    static final class Goods {
        String id, shopId, name, guige, introduces, icon;
        BigDecimal price;
        final Map<LocalDate, Integer> sales = new HashMap<>();
    }

    record Line(Goods goods, int num) {}

    static final class Order {
        String num, shopId, remark, phone, address, reason, courierId = "", billNo = "";
        int state;
        LocalDateTime created;
        final List<Line> lines = new ArrayList<>();

        BigDecimal realPay() {
            return lines.stream().map(l -> l.goods().price.multiply(BigDecimal.valueOf(l.num())))
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
        }
    }

    static final class Account { // a bank card, or a zfb account when zfb
        String id, shopId, realName, number, bankName, bankAddress;
        boolean zfb, def, approved;
    }

    /** withdrawal: kind is the state "1" waiting, "2" successful, "3" failed; else kind is the message type. */
    static final class Notice {
        String id, shopId, kind, title, content, orderNum, txType;
        boolean withdrawal, read;
        LocalDateTime created;
    }

    static final class Bill {
        String id, shopId, remark, cycle;
        int state; // 1 unsettled, 2 processing, 3 settled
        LocalDate start, end;
        BigDecimal money;
    }

    record Dated(String shopId, LocalDate day, BigDecimal amount) {}

    record Part(String name, String filename, byte[] data) {}

    /** Answers with the given code. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    /** A request's fields: query string, then the urlencoded or multipart body. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final List<Part> parts = new ArrayList<>();

        String p(String key) {
            return params.getOrDefault(key, "");
        }

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            byte[] body = ex.getRequestBody().readAllBytes();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) r.form(query);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher m = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))").matcher(type == null ? "" : type);
            if (type != null && type.toLowerCase().startsWith("multipart/form-data") && m.find()) {
                r.multipart(body, m.group(1) != null ? m.group(1) : m.group(2));
            } else {
                r.form(new String(body, StandardCharsets.UTF_8));
            }
            return r;
        }

        void form(String text) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                params.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        void multipart(byte[] b, String boundary) {
            byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(b, first, 0);
            while (pos >= 0) {
                int start = pos + first.length;
                if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break; // closing delimiter
                int headEnd = indexOf(b, blank, start);
                if (headEnd < 0) break;
                int end = indexOf(b, next, headEnd + blank.length);
                if (end < 0) break;
                String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(b, headEnd + blank.length, end);
                String name = attribute(head, "name"), filename = attribute(head, "filename");
                if (name != null) {
                    parts.add(new Part(name, filename, data));
                    if (filename == null) params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = end + 2;
            }
        }

        private static String attribute(String head, String key) {
            Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=(?:\"([^\"]*)\"|([^;\\s]*))").matcher(head);
            return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
        }

        private static int indexOf(byte[] b, byte[] target, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= b.length - target.length; i++) {
                for (int j = 0; j < target.length; j++) if (b[i + j] != target[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    /** Minimal JSON writer: maps, collections, numbers, booleans, null and escaped strings. */
    static final class Json {
        static String write(Object v) {
            if (v == null) return "null";
            if (v instanceof Map<?, ?> map) {
                return map.entrySet().stream().map(e -> string(String.valueOf(e.getKey())) + ":" + write(e.getValue()))
                        .collect(Collectors.joining(",", "{", "}"));
            }
            if (v instanceof Collection<?> list) return list.stream().map(Json::write).collect(Collectors.joining(",", "[", "]"));
            if (v instanceof BigDecimal d) return d.toPlainString();
            if (v instanceof Number || v instanceof Boolean) return v.toString();
            return string(v.toString());
        }

        static String string(String s) {
            StringBuilder sb = new StringBuilder("\"");
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            return sb.append('"').toString();
        }
    }
}
