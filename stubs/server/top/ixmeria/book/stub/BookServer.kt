// Stand-in for the app's book server: a small in-memory HTTP server used by tests and the start
// command. It is no part of the app. Every route lives under /book/ and works on the store below.
package top.ixmeria.book.stub

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import top.ixmeria.book.data.model.Book
import top.ixmeria.book.data.model.BookshelfResponse
import top.ixmeria.book.data.model.Chapter
import top.ixmeria.book.data.model.ChapterContent
import top.ixmeria.book.data.model.ChapterListResponse
import top.ixmeria.book.data.model.Pager
import top.ixmeria.book.data.model.ReadHistory
import top.ixmeria.book.data.model.ReadHistoryResponse
import top.ixmeria.book.data.model.ReadProgress
import top.ixmeria.book.data.model.User
import top.ixmeria.book.data.model.UserData
import top.ixmeria.book.data.model.UserInfoResponse
import top.ixmeria.book.data.model.UserPackage
import top.ixmeria.book.data.model.VipPackage
import java.net.InetAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Calendar
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class BookServer {
    private class Ch(val id: String, val bookId: String, val title: String, val vip: Boolean, val encrypted: Boolean, val text: String) {
        fun model() = Chapter(id, title, bookId, if (vip) 1 else 0)
    }
    private class Prog(val chapterId: String, val progress: Double?, val offset: Int?)
    private class Grant(val id: String, val until: Long)
    private class Usr(val id: String, val phone: String, val name: String) {
        var memberUntil = 0L
        val grants = mutableListOf<Grant>()
        val shelf = mutableListOf<String>()              // book ids, in the order added
        val progress = mutableMapOf<String, Prog>()      // book id -> last saved place
        val history = mutableListOf<String>()            // book ids, most recent first
    }
    private class Code(val code: String, val expireAt: Long) { var used = false }
    private class Order(val outTradeNo: String, val userId: String, val packageId: String, val channel: String, val amount: Double) { val paid = false }

    @OptIn(ExperimentalSerializationApi::class)
    private val json = Json { explicitNulls = false; encodeDefaults = true }
    private val server = MockWebServer()
    private val random = SecureRandom()
    private val dateFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    private val log = mutableListOf<String>()
    private val users = linkedMapOf<String, Usr>()
    private val codes = mutableMapOf<String, Code>()
    private val sessions = mutableMapOf<String, String>()   // token -> user id
    private val orders = mutableListOf<Order>()
    private var userSeq = 0
    private var seq = 0

    private val books = listOf(
        Book("b1", "星河彼岸", "林远舟", score = 9.1, recommend = 1, isFinished = false,
            description = "一艘孤独的远航船穿越星海，船员们在漫长的旅途中寻找归宿与答案。"),
        Book("b2", "青云山下", "苏晚晴", score = 8.7, recommend = 1, isFinished = true,
            description = "山村少年拜入青云门下，在修行与江湖之间守护心中所爱。"),
        Book("b3", "长安夜雨", "顾北辰", score = 8.9, recommend = 1, isFinished = true,
            description = "盛世长安的一场夜雨，牵出一桩尘封多年的旧案。"),
        Book("b4", "海风与灯塔", "许知夏", score = 8.2, recommend = 1, isFinished = false,
            description = "回到海边小城的年轻人，在灯塔下重新认识了家乡和自己。"),
        Book("b5", "旧城往事", "陈默", score = 7.8, recommend = 0, isFinished = true,
            description = "老街拆迁前的最后一个夏天，几户人家的悲欢离合。"),
    )
    private val sentences = listOf(
        "夜色渐深，街灯一盏接一盏亮了起来，远处传来隐约的钟声。",
        "他停下脚步，回头望了一眼来时的路，心里说不出是什么滋味。",
        "风从窗缝里钻进来，吹动了桌上摊开的旧书页。",
        "她轻声笑了笑，说这世上的事，总要亲自走一遭才算明白。",
        "雨点落在青石板上，溅起细小的水花，又很快被下一阵雨抹平。",
        "没有人知道那封信里写了什么，只知道看过信的人都沉默了许久。",
        "天边泛起鱼肚白，新的一天就这样不声不响地来了。",
        "他握紧了手中的东西，像是握住了最后一点希望。",
    )
    private fun ch(id: String, bookId: String, title: String, vip: Boolean = false, encrypted: Boolean = false): Ch {
        val book = books.first { it.id == bookId }.title
        val body = (1..48).joinToString("\n") { "　　" + sentences[(it * 3 + id.length + title.length) % sentences.size] }
        return Ch(id, bookId, title, vip, encrypted, "$title\n　　《$book》的故事从这里继续。\n$body")
    }
    private val chapters = listOf(
        ch("c1", "b1", "第一章 启程"), ch("c2", "b1", "第二章 暗流", encrypted = true), ch("c3", "b1", "第三章 彼岸", vip = true),
        ch("c4", "b2", "第一章 拜师"), ch("c5", "b2", "第二章 下山"), ch("c6", "b3", "第一章 夜雨"),
        ch("c7", "b4", "第一章 归乡"), ch("c8", "b4", "第二章 灯塔"), ch("c9", "b5", "第一章 老街"),
    )
    private val packages = listOf(
        VipPackage("p1", "月度会员", 18.0, "¥18.00", 1, 2, "月"),
        VipPackage("p2", "季度会员", 45.0, "¥45.00", 3, 2, "月"),
        VipPackage("p3", "年度会员", 148.0, "¥148.00", 1, 3, "年"),
    )
    private val protocols = mapOf("user" to "用户协议", "privacy" to "隐私政策", "vip" to "会员服务协议")

    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return "http://127.0.0.1:${server.port}/book/"
    }

    fun shutdown() = server.shutdown()

    fun codeFor(phone: String): String? = synchronized(this) { codes[phone]?.code }

    fun userIdFor(phone: String): String? = synchronized(this) { users.values.firstOrNull { it.phone == phone }?.id }

    val requests: List<String> get() = synchronized(this) { log.toList() }

    /** Makes the user a member for one month from now and records a package for it. */
    fun grantMembership(userId: String): Unit = synchronized(this) {
        val u = requireNotNull(users[userId]) { "unknown user $userId" }
        u.memberUntil = Calendar.getInstance().apply { add(Calendar.MONTH, 1) }.timeInMillis
        u.grants += Grant("up${++seq}", u.memberUntil)
    }

    private fun handle(request: RecordedRequest): MockResponse = synchronized(this) {
        val url = request.requestUrl ?: return notFound()
        log += request.path ?: url.encodedPath
        if (!url.encodedPath.startsWith("/book/")) return notFound()
        val q = { name: String -> url.queryParameter(name) }
        val f = if (request.method == "POST") form(request.body.clone().readUtf8()) else emptyMap()
        val token = request.getHeader("Cookie")?.split(';')?.map { it.trim() }
            ?.firstOrNull { it.startsWith("SESSION=") }?.removePrefix("SESSION=")
        val me = token?.let { sessions[it] }?.let { users[it] }
        when ("${request.method} ${url.encodedPath.removePrefix("/book/")}") {
            "POST sms/sendCode" -> {
                val phone = f["phone"].orEmpty().trim()
                if (phone.isEmpty()) return fail("手机号不能为空")
                val c = Code((0 until 6).joinToString("") { random.nextInt(10).toString() }, now() + 5 * 60_000)
                codes[phone] = c
                res(buildJsonObject { put("state", 1); put("msg", "验证码已发送"); put("expireTime", c.expireAt) })
            }
            "POST sms/verifyLogin" -> {
                val phone = f["phone"].orEmpty().trim()
                val c = codes[phone]
                if (c == null || c.used || c.expireAt < now() || c.code != f["code"]) return fail("验证码错误")
                c.used = true
                val u = users.values.firstOrNull { it.phone == phone }
                    ?: Usr("u${++userSeq}", phone, "书友" + phone.takeLast(4)).also { users[it.id] = it }
                val t = hex(16)
                sessions[t] = u.id
                val data = UserData(u.id, loginid = u.phone, name = u.name, isMember = member(u), memberExpireTimeStr = expiry(u))
                res(buildJsonObject { put("state", 1); put("msg", "登录成功"); put("user", enc(UserData.serializer(), data)) })
                    .addHeader("Set-Cookie", "SESSION=$t; Path=/; Max-Age=604800; HttpOnly")
            }
            "POST sms/checkSession" -> if (me != null) res(buildJsonObject { put("state", 1) }) else fail("未登录")
            "POST sms/logout" -> { token?.let { sessions.remove(it) }; ok(msg = "已退出") }
            "POST sms/deleteAccount" -> {
                if (me == null) return fail("未登录", 401)
                users.remove(me.id)
                sessions.values.removeAll { it == me.id }
                orders.removeAll { it.userId == me.id }
                ok(msg = "注销成功")
            }
            "GET api/book/list" -> {
                val kw = q("keyword")?.trim().orEmpty()
                val hits = books.filter { kw.isEmpty() || listOf(it.title, it.author, it.description).any { s -> s?.contains(kw) == true } }
                ok(encList(Book.serializer(), page(hits, q)))
            }
            "GET api/book/detail" -> book(q("bookId"))?.let { ok(enc(Book.serializer(), it)) } ?: fail("书籍不存在")
            "GET api/book/chapters" -> {
                val b = book(q("bookId")) ?: return fail("书籍不存在")
                val inShelf = users[q("userId")]?.shelf?.contains(b.id) == true
                ok(enc(ChapterListResponse.serializer(), ChapterListResponse(chapters.filter { it.bookId == b.id }.map { it.model() }, inShelf)))
            }
            "GET api/book/recommended" -> ok(encList(Book.serializer(), page(books.filter { it.recommend == 1 }, q)))
            "GET api/chapter/content" -> {
                val c = chapters.firstOrNull { it.id == q("chapterId") } ?: return fail("章节不存在")
                val u = users[q("userId")]
                val locked = c.vip && (u == null || !member(u))
                val text = if (locked) null else if (c.encrypted) encrypt(c.text) else c.text
                val p = u?.progress?.get(c.bookId)?.takeIf { it.chapterId == c.id }?.let { ReadProgress(it.chapterId, it.progress) }
                ok(enc(ChapterContent.serializer(), ChapterContent(c.model(), text, p, locked, text != null && c.encrypted)))
            }
            "GET api/myBook/list" -> {
                val all = users[q("userId")]?.shelf.orEmpty().mapNotNull { book(it) }
                val (no, size) = paging(q)
                val pager = Pager(no, size, all.size.toLong(), (all.size + size - 1) / size)
                ok(enc(BookshelfResponse.serializer(), BookshelfResponse(page(all, q), pager)))
            }
            "POST api/myBook/add", "POST api/myBook/remove" -> {
                val u = users[f["userId"]] ?: return fail("用户不存在")
                val b = book(f["bookId"]) ?: return fail("书籍不存在")
                val add = url.encodedPath.endsWith("add")
                if (add && b.id !in u.shelf) u.shelf += b.id
                if (!add) u.shelf.remove(b.id)
                ok(JsonPrimitive("ok"), if (add) "已加入书架" else "已移出书架")
            }
            "GET api/read/progress" -> {
                val p = users[q("userId")]?.progress?.get(q("bookId"))
                ok(p?.let { enc(ReadProgress.serializer(), ReadProgress(it.chapterId, it.progress)) })
            }
            "POST api/read/progress/save" -> {
                val u = users[f["userId"]] ?: return fail("用户不存在")
                val b = book(f["bookId"]) ?: return fail("书籍不存在")
                val c = chapters.firstOrNull { it.id == f["chapterId"] && it.bookId == b.id } ?: return fail("章节不存在")
                u.progress[b.id] = Prog(c.id, f["progress"]?.toDoubleOrNull(), f["offset"]?.toIntOrNull())
                u.history.remove(b.id)
                u.history.add(0, b.id)
                ok(JsonPrimitive("ok"), "保存成功")
            }
            "GET api/read/history" -> {
                val u = users[q("userId")] ?: return ok(JsonArray(emptyList()))
                val items = u.history.map { bid ->
                    val p = u.progress.getValue(bid)
                    ReadHistoryResponse(ReadHistory("h_${u.id}_$bid", p.progress, p.chapterId, p.offset),
                        book(bid), chapters.first { it.id == p.chapterId }.model())
                }
                ok(encList(ReadHistoryResponse.serializer(), page(items, q)))
            }
            "GET api/user/info" -> {
                val u = users[q("userId")] ?: return fail("用户不存在")
                val pk = u.grants.map { UserPackage(it.id, u.id, "p1", "月度会员", if (it.until > now()) 0 else 1, dateFmt.format(it.until)) }
                ok(enc(UserInfoResponse.serializer(), UserInfoResponse(User(u.id, u.name, u.phone, u.phone), pk, member(u), expiry(u))))
            }
            "GET api/protocol/getProtocolHtml" -> {
                val t = protocols[q("protocolType")] ?: return notFound()
                MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(
                    "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h1>$t</h1>" +
                        "<p>欢迎阅读本《$t》。请您在使用本服务前仔细阅读并充分理解以下条款。</p>" +
                        "<p>一、我们仅在提供服务所必需的范围内处理您的信息。</p><p>二、您可以随时联系我们提出疑问或意见。</p></body></html>")
            }
            "GET api/package/list" -> ok(encList(VipPackage.serializer(), packages))
            "POST app/pay/create" -> {
                val u = me ?: return fail("请先登录")
                val pkg = packages.firstOrNull { it.id == f["packageId"] } ?: return fail("套餐不存在")
                val channel = f["channel"]
                if (channel != "WX" && channel != "ALIPAY") return fail("不支持的支付方式")
                val order = Order("T${now()}${++seq}", u.id, pkg.id, channel, pkg.price).also { orders += it }
                val data = buildJsonObject {
                    put("outTradeNo", order.outTradeNo); put("amount", order.amount); put("currency", "CNY"); put("channel", channel)
                    if (channel == "WX") {
                        val fields = sortedMapOf("appid" to "wx8888888888888888", "partnerid" to "1900000109", "prepayid" to "wx" + hex(14),
                            "noncestr" to hex(16), "timestamp" to (now() / 1000).toString(), "package" to "Sign=WXPay")
                        fields.forEach { (k, v) -> put(k, v) }
                        put("sign", md5(fields.entries.joinToString("&") + "&key=stub").uppercase())
                    } else {
                        // Alipay's app-pay order string puts the trade fields in biz_content and
                        // is signed with RSA or RSA2, while this one is a few plain fields with an
                        // MD5 digest appended.
                        val info = "app_id=2021000000000000&charset=utf-8&out_trade_no=${order.outTradeNo}" +
                            "&total_amount=${"%.2f".format(Locale.US, order.amount)}&subject=${URLEncoder.encode(pkg.name, "UTF-8")}"
                        put("orderInfo", "$info&sign=${md5(info)}")
                    }
                }
                ok(data, "下单成功")
            }
            else -> notFound()
        }
    }

    private fun now() = System.currentTimeMillis()
    private fun member(u: Usr) = u.memberUntil > now()
    private fun expiry(u: Usr) = if (u.memberUntil > 0) dateFmt.format(u.memberUntil) else null
    private fun book(id: String?) = books.firstOrNull { it.id == id }
    private fun <T> enc(s: KSerializer<T>, v: T) = json.encodeToJsonElement(s, v)
    private fun <T> encList(s: KSerializer<T>, v: List<T>) = JsonArray(v.map { enc(s, it) })
    private fun paging(q: (String) -> String?) =
        (q("pageNo")?.toIntOrNull()?.coerceAtLeast(1) ?: 1) to (q("pageSize")?.toIntOrNull()?.takeIf { it > 0 } ?: 20)
    private fun <T> page(list: List<T>, q: (String) -> String?): List<T> =
        paging(q).let { (no, size) -> list.drop((no - 1) * size).take(size) }
    private fun form(body: String) = body.split('&').filter { it.isNotEmpty() }.associate {
        val kv = it.split('=', limit = 2)
        URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
    }
    private fun hex(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
    private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
    private fun encrypt(text: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec("YOUR_AES_KEY_16B".toByteArray(), "AES"), IvParameterSpec("b00k_c0nt3nt_iv_".toByteArray()))
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)))
    }
    private fun res(body: JsonObject, code: Int = 200) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString())
    private fun ok(data: JsonElement? = null, msg: String = "成功") =
        res(buildJsonObject { put("state", 1); put("msg", msg); if (data != null) put("data", data) })
    private fun fail(msg: String, code: Int = 200) = res(buildJsonObject { put("state", 0); put("msg", msg) }, code)
    private fun notFound() = fail("接口不存在", 404)
}
