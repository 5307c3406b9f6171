// Stands in for the shop API server (https://shop-api.example/api/v4/, the app's
// network/ApiService.kt), which can't be had here: accounts and tokens, catalogue, content,
// favourites, addresses and loyalty, in memory and seeded from seed.json. Cart, checkout, orders,
// coupons and payments are in ShopOrders.kt. JSON keys are those of the app's response models.
package com.seltevex.order.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class User(
    val id: Int, var email: String, var username: String, var firstName: String?, var lastName: String?,
    var mobileNumber: String?, var password: String, var image: String?, var points: Int, var totalPoints: Int,
    var verified: Boolean, val createdAt: String
) {
    var updatedAt = createdAt
    var lastWarehouseId: Int? = null
}

class Session(val accessToken: String, val refreshToken: String, val userId: Int, val expiresAt: Long)
class CartLine(val id: Int, val productId: Int, val priceId: Int, var quantity: Int, var note: String?)
class Cart(val id: Int, val cartNumber: String, var userId: Int?, var warehouseId: Int) {
    val lines = mutableListOf<CartLine>()
}
class Order(val id: Int, val userId: Int, val dining: Boolean, val json: JsonObject)
class Favourite(val id: Int, val userId: Int, val productId: Int)
class Address(val id: Int, val userId: Int, val json: JsonObject)

/** A list entry that belongs to one user, or to everyone when userId is null. */
class Owned(val userId: Int?, val json: JsonObject)

internal fun JsonObject.s(k: String): String? =
    get(k)?.takeIf { !it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
internal fun JsonObject.i(k: String): Int? = s(k)?.trim()?.toDoubleOrNull()?.toInt()
internal fun JsonObject.d(k: String): Double? = s(k)?.trim()?.toDoubleOrNull()
internal fun JsonObject.obj(k: String): JsonObject? = get(k)?.takeIf { it.isJsonObject }?.asJsonObject
internal fun JsonObject.list(k: String): MutableList<JsonObject> =
    get(k)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }?.toMutableList() ?: mutableListOf()
internal fun JsonObject.ints(k: String): List<Int> =
    get(k)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt } ?: emptyList()

internal fun tree(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is Number -> JsonPrimitive(v)
    is String -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Iterable<*> -> JsonArray().apply { v.forEach { add(tree(it)) } }
    else -> ShopServer.GSON.toJsonTree(v)
}
internal fun json(vararg kv: Pair<String, Any?>) = JsonObject().apply { kv.forEach { (k, v) -> add(k, tree(v)) } }
internal fun data(v: Any?, status: Int = 200) = Res(status, json("data" to v))
internal fun bad(message: String, code: Int = 400): Nothing = throw ApiError(400, message, code)
internal fun notFound(what: String): Nothing = throw ApiError(404, "$what not found.")
internal fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
internal fun money(d: Double) = Math.round(d * 100) / 100.0
internal fun newToken() = UUID.randomUUID().toString().replace("-", "")

internal fun Req.page() = q("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
/** perPage travels as a query parameter on some calls and as a header on others. */
internal fun Req.perPage(default: Int) = (q("perPage") ?: header("perPage"))?.toIntOrNull()?.coerceIn(1, 500) ?: default
internal fun Req.warehouse() = header("Warehouse-Id")?.trim()?.toIntOrNull()

/** One page of items and its meta: {"pagination": {total, count, perPage, currentPage, totalPages}}. */
internal fun <T> pageOf(items: List<T>, page: Int, perPage: Int): Pair<List<T>, JsonObject> {
    val slice = items.drop((page - 1) * perPage).take(perPage)
    val pages = (items.size + perPage - 1) / perPage
    return slice to json("pagination" to json("total" to items.size, "count" to slice.size, "perPage" to perPage,
        "currentPage" to page, "totalPages" to pages))
}
internal fun paged(items: List<Any?>, page: Int, perPage: Int) =
    pageOf(items, page, perPage).let { Res(200, json("data" to it.first, "meta" to it.second)) }

class ShopApi(seed: JsonObject, val baseUrl: String) : Router() {
    // Seeded catalogue and content, kept as the JSON the app reads (stock is live in products)
    val config: JsonObject = seed.obj("config")!!
    val warehouses = seed.list("warehouses")
    val closedWarehouses: MutableSet<Int> = seed.ints("closedWarehouses").toMutableSet()
    val paymentMethods = seed.list("paymentMethods")
    val userGroups = seed.list("userGroups")
    val categories = seed.list("categories")
    val brands = seed.list("brands")
    val products = seed.list("products")
    val appCategories = seed.list("appCategories")
    val banners = seed.list("banners")
    val coupons = seed.list("coupons")
    val faq = seed.list("faq")
    val feedbackSections = seed.list("feedbackSections")
    val pages: JsonObject = seed.obj("pages") ?: JsonObject()
    val redeemProducts = seed.list("redeemProducts")
    val notifications = seed.list("notifications").map { Owned(null, it) }.toMutableList()

    // Live state
    val users = mutableListOf<User>()
    val sessions = mutableMapOf<String, Session>()
    /** Used refresh tokens to what their refresh answered. */
    private val refreshed = mutableMapOf<String, JsonObject>()
    val carts = mutableListOf<Cart>()
    val orders = mutableListOf<Order>()
    val favourites = mutableListOf<Favourite>()
    val addresses = mutableListOf<Address>()
    val loyalty = mutableListOf<Owned>()
    val redeemHistory = mutableListOf<Owned>()
    /** Posted forms: "feedback", "franchise", "catering", "meal-box" with the body sent. */
    val submissions = mutableListOf<Pair<String, JsonObject>>()
    val payments = mutableListOf<JsonObject>()
    /** Forgot-password codes to user ids. */
    val activationCodes = mutableMapOf<String, Int>()
    val qrTokens = mutableMapOf<String, Int>()
    val uploads: MutableMap<String, ByteArray> = java.util.concurrent.ConcurrentHashMap()
    var tokenLifetimeSeconds = 3600L
    private var lastId = 1000
    fun nextId() = ++lastId

    val currency get() = config.s("currency") ?: "Rs."

    init {
        seed.list("users").forEach {
            users.add(User(it.i("id")!!, it.s("email")!!, it.s("username")!!, it.s("firstName"), it.s("lastName"),
                it.s("mobileNumber"), it.s("password")!!, it.s("image"), it.i("points") ?: 0, it.i("totalPoints") ?: 0,
                it.get("verified")?.asBoolean ?: true, it.s("createdAt") ?: now()))
        }
        seed.list("addresses").forEach { addresses.add(Address(it.i("id")!!, it.i("userId")!!, it)) }
        seed.list("loyaltyHistory").forEach { loyalty.add(Owned(it.i("userId"), it)) }
        seed.list("orders").forEach { seedOrder(it) }
        // new ids start past the seeded orders' own
        lastId = maxOf(lastId, orders.maxOfOrNull { it.id } ?: 0)
        accountRoutes()
        catalogueRoutes()
        contentRoutes()
        cartRoutes()
        orderRoutes()
    }

    // ---- test helpers ----
    fun user(email: String) = users.first { it.email.equals(email, true) }
    fun cartOf(user: User) = carts.find { it.userId == user.id }
    fun cartByNumber(number: String) = carts.find { it.cartNumber == number }
    fun activationCodeFor(email: String) = activationCodes.entries.lastOrNull { it.value == user(email).id }?.key

    // ---- auth ----
    private fun bearer(r: Req) = r.header("Authorization")?.trim()?.removePrefix("Bearer")?.trim()

    /** The signed-in user, or null for a guest; an unknown or expired token is a 401. */
    fun userOf(r: Req): User? {
        val token = bearer(r)
        if (token.isNullOrEmpty() || token == "YOUR_API_KEY") return null
        val s = sessions[token] ?: throw ApiError(401, "Unauthenticated.")
        if (s.expiresAt < System.currentTimeMillis()) throw ApiError(401, "The access token has expired.")
        return users.first { it.id == s.userId }.also { u -> r.warehouse()?.let { if (warehouse(it) != null) u.lastWarehouseId = it } }
    }

    fun auth(r: Req) = userOf(r) ?: throw ApiError(401, "Unauthenticated.")

    fun issue(u: User): JsonObject {
        val s = Session(newToken(), newToken(), u.id, System.currentTimeMillis() + tokenLifetimeSeconds * 1000)
        sessions[s.accessToken] = s
        val wh = carts.find { it.userId == u.id && it.lines.isNotEmpty() }?.warehouseId ?: u.lastWarehouseId
            ?: warehouses.firstOrNull()?.i("id")
        return json("token_type" to "Bearer", "expires_in" to tokenLifetimeSeconds, "access_token" to s.accessToken,
            "refresh_token" to s.refreshToken, "warehouseId" to wh)
    }

    fun userJson(u: User): JsonObject {
        val groups = userGroups.sortedBy { it.i("point") ?: 0 }
        val level = groups.lastOrNull { (it.i("point") ?: 0) <= u.totalPoints }
        val next = groups.firstOrNull { (it.i("point") ?: 0) > u.totalPoints }
        return json("id" to u.id, "email" to u.email, "username" to u.username, "firstName" to u.firstName,
            "lastName" to u.lastName, "verified" to u.verified, "mobileNumber" to u.mobileNumber,
            "createdAt" to u.createdAt, "updatedAt" to u.updatedAt, "image" to u.image,
            "totalLoyaltyPoints" to u.totalPoints.toString(), "currentLoyaltyPoints" to u.points.toString(),
            "userLevel" to level?.s("title"), "nextLevel" to next?.s("title"),
            "requiredLoyaltyPointsNext" to next?.let { ((it.i("point") ?: 0) - u.totalPoints).toString() })
    }

    private fun checkPassword(pw: String?) {
        if (pw == null || pw.length < 6) bad("The password must be at least 6 characters.")
    }

    private fun checkMobile(mobile: String, self: User?) {
        if (!Regex("\\+?\\d{7,15}").matches(mobile)) bad("The mobile number format is invalid.")
        if (users.any { it !== self && it.mobileNumber == mobile }) bad("The mobile number has already been taken.")
    }

    private fun signUp(b: JsonObject): User {
        val first = b.s("first_name")?.trim().orEmpty()
        val email = b.s("email")?.trim().orEmpty()
        val mobile = b.s("mobile_number")?.trim().orEmpty()
        if (first.isEmpty()) bad("The first name field is required.")
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) bad("The email must be a valid email address.")
        if (users.any { it.email.equals(email, true) }) bad("The email has already been taken.")
        checkMobile(mobile, null)
        checkPassword(b.s("password"))
        val u = User(nextId(), email, email.substringBefore('@'), first, b.s("last_name")?.trim(), mobile,
            b.s("password")!!, null, 0, 0, config.get("verifyUser")?.asBoolean != true, now())
        users.add(u)
        return u
    }

    private fun login(b: JsonObject): Res = when (b.s("grant_type") ?: "password") {
        "password" -> {
            val name = b.s("username")?.trim().orEmpty()
            val u = users.find { it.email.equals(name, true) || it.username.equals(name, true) || it.mobileNumber == name }
            if (u == null || u.password != b.s("password")) bad("The user credentials were incorrect.")
            Res(200, issue(u))
        }
        "refresh_token" -> {
            // The app refreshes from several chains at once with one refresh token: a used one
            // answers again with the tokens it gave, while they are in use
            val token = b.s("refresh_token")
            refreshed[token]?.takeIf { sessions.containsKey(it.s("access_token")) }?.let { Res(200, it) } ?: run {
                val s = sessions.values.find { it.refreshToken == token } ?: throw ApiError(401, "The refresh token is invalid.")
                sessions.remove(s.accessToken)
                Res(200, issue(users.first { it.id == s.userId }).also { refreshed[s.refreshToken] = it })
            }
        }
        else -> bad("The authorization grant type is not supported.")
    }

    private fun accountRoutes() {
        route("POST", "auth/login") { r, _ -> login(r.json) }
        route("POST", "auth/signup") { r, _ -> data(userJson(signUp(r.json)), 201) }
        // Guest sign-up from the cart: creates the account, takes over the Cart-Number cart, logs in
        for (path in listOf("guest/auth/signup", "auth/guest-signup")) route("POST", path) { r, _ ->
            val u = signUp(r.json)
            adoptGuestCart(r.header("Cart-Number"), u)
            Res(201, issue(u))
        }
        route("POST", "auth/forgot-password") { r, _ ->
            val email = r.json.s("email")?.trim()
            if (email.isNullOrEmpty()) bad("The email field is required.")
            val u = users.find { it.email.equals(email, true) }
                ?: throw ApiError(404, "We can't find a user with that e-mail address.")
            val code = (100000 + java.util.Random().nextInt(900000)).toString()
            activationCodes[code] = u.id
            data(json("email" to u.email, "message" to "A reset code has been sent to ${u.email}."))
        }
        route("POST", "activate/code") { r, _ ->
            val d = r.json.obj("data") ?: r.json
            val code = d.s("code")?.trim()
            val uid = activationCodes[code] ?: bad("The code is invalid or has expired.")
            checkPassword(d.s("new-password"))
            activationCodes.remove(code)
            val u = users.first { it.id == uid }
            u.password = d.s("new-password")!!
            sessions.values.removeAll { it.userId == uid }
            data(userJson(u))
        }
        route("GET", "auth/logout") { r, _ -> auth(r); sessions.remove(bearer(r)); Res(204) }
        route("GET", "profile") { r, _ -> data(userJson(auth(r))) }
        route("GET", "profile/show") { r, _ -> data(userJson(auth(r))) }
        route("PATCH", "profile") { r, _ ->
            val u = auth(r)
            val b = r.json
            b.s("first-name")?.trim()?.let { if (it.isEmpty()) bad("The first name field is required."); u.firstName = it }
            b.s("last-name")?.trim()?.let { u.lastName = it }
            b.s("mobile-number")?.trim()?.let { checkMobile(it, u); u.mobileNumber = it }
            u.updatedAt = now()
            data(userJson(u))
        }
        route("POST", "profile/image") { r, _ ->
            val u = auth(r)
            val image = r.parts()["image"]?.takeIf { it.isNotEmpty() } ?: bad("The image field is required.")
            val path = "/uploads/user-${u.id}-${nextId()}.jpg"
            uploads[path] = image
            u.image = baseUrl + path
            u.updatedAt = now()
            data(userJson(u))
        }
        route("POST", "profile/change-password") { r, _ ->
            val u = auth(r)
            val b = r.json
            if (b.s("old-password") != u.password) bad("The old password is incorrect.")
            checkPassword(b.s("new-password"))
            if (b.s("new-password") != b.s("confirm-password")) bad("The password confirmation does not match.")
            u.password = b.s("new-password")!!
            data(json("message" to "Password changed successfully."))
        }
    }

    // ---- catalogue ----
    fun warehouse(id: Int?) = warehouses.find { it.i("id") == id }
    fun product(id: Int?) = products.find { it.i("id") == id }
    fun unitOf(p: JsonObject, priceId: Int?) = p.list("unitPrice").find { it.i("id") == priceId }
    fun availableIn(p: JsonObject, wh: Int?) = warehouse(wh) == null || p.get("warehouses") == null ||
        p.ints("warehouses").contains(wh)

    /** The category and all below it. */
    fun categoryIds(id: Int): Set<Int> =
        setOf(id) + categories.filter { it.i("parentId") == id }.flatMap { categoryIds(it.i("id")!!) }

    fun productsIn(categoryId: Int, wh: Int?): List<JsonObject> {
        val ids = categoryIds(categoryId)
        return products.filter { it.i("categoryId") in ids && availableIn(it, wh) }
    }

    /** A product as the app reads it: live stock, offer flags and the caller's favourite. */
    fun productJson(p: JsonObject, u: User?): JsonObject = p.deepCopy().apply {
        getAsJsonArray("unitPrice")?.forEach { e ->
            val unit = e.asJsonObject
            val offer = (unit.d("oldPrice") ?: 0.0) > (unit.d("sellingPrice") ?: 0.0)
            unit.addProperty("hasOffer", offer)
            unit.add("newPrice", if (offer) unit.get("sellingPrice") else JsonNull.INSTANCE)
        }
        val fav = u?.let { me -> favourites.find { it.userId == me.id && it.productId == p.i("id") } }
        addProperty("isFavorite", fav != null)
        add("favoriteId", tree(fav?.id))
    }

    fun categoryJson(c: JsonObject, wh: Int?): JsonObject = c.deepCopy().apply {
        val id = c.i("id")!!
        addProperty("hasProduct", productsIn(id, wh).isNotEmpty())
        add("subcategories", json("data" to categories.filter { it.i("parentId") == id }.sortedBy { it.i("position") }
            .map { categoryJson(it, wh) }))
    }

    fun bannerJson(b: JsonObject, u: User?) = b.deepCopy().apply {
        add("product", tree(product(b.i("productId"))?.let { productJson(it, u) }))
        add("category", tree(categories.find { it.i("id") == b.i("categoryId") }?.let { categoryJson(it, null) }))
    }

    private fun matches(p: JsonObject, query: String?) = query.isNullOrBlank() ||
        listOf("title", "description").any { p.s(it)?.contains(query.trim(), true) == true }

    private fun catalogueRoutes() {
        route("GET", "config") { _, _ ->
            data(config.deepCopy().apply {
                add("warehouse", tree(warehouses.map { w -> w.deepCopy().apply { addProperty("closed", w.i("id") in closedWarehouses) } }))
                add("paymentMethod", tree(paymentMethods))
                add("userGroup", tree(userGroups))
            })
        }
        route("GET", "closest-location") { r, _ ->
            val lat = r.q("lat")?.trim()?.toDoubleOrNull()
            val lng = r.q("lng")?.trim()?.toDoubleOrNull()
            if (lat == null || lng == null) bad("The lat and lng fields must be numbers.")
            // Inside a city's bounds wins; otherwise the city whose centre is nearest
            val w = warehouses.minByOrNull { w ->
                val b = w.obj("bounds")!!
                val s = b.d("south")!!; val n = b.d("north")!!; val west = b.d("west")!!; val e = b.d("east")!!
                if (lat in s..n && lng in west..e) -1.0
                else Math.pow(lat - (s + n) / 2, 2.0) + Math.pow(lng - (west + e) / 2, 2.0)
            }!!
            data(json("warehouseId" to w.s("id"), "title" to w.s("title")))
        }
        route("GET", "home") { r, _ ->
            val u = userOf(r)
            val wh = r.warehouse()
            Res(200, json("home" to json(
                "banners" to banners.filter { it.s("type") == "home" }.map { bannerJson(it, u) },
                "appCategories" to appCategories.sortedBy { it.i("position") }.map { appCategoryJson(it, wh, u) },
                "brands" to brands)))
        }
        route("GET", "banner") { r, _ ->
            val type = r.q("type") ?: bad("The type field is required.")
            val u = userOf(r)
            paged(banners.filter { it.s("type") == type }.map { bannerJson(it, u) }, 1, 100)
        }
        route("GET", "category") { r, _ ->
            paged(categories.filter { it.i("parentId") == null }.sortedBy { it.i("position") }.map { categoryJson(it, r.warehouse()) },
                r.page(), r.perPage(20))
        }
        route("GET", "category/{id}") { r, p ->
            val u = userOf(r)
            val c = categories.find { it.i("id") == p["id"]?.toIntOrNull() } ?: notFound("Category")
            val items = if (r.q("include_products") == "true")
                productsIn(c.i("id")!!, r.warehouse()).filter { matches(it, r.q("query")) } else emptyList()
            val (slice, meta) = pageOf(items, r.page(), r.perPage(20))
            Res(200, json("data" to categoryJson(c, r.warehouse()).apply { add("items", tree(slice.map { productJson(it, u) })) },
                "meta" to meta))
        }
        route("GET", "product") { r, _ ->
            val u = userOf(r)
            val wh = r.warehouse()
            val categoryIds = r.q("categoryId")?.toIntOrNull()?.let { categoryIds(it) }
            val brandId = r.q("brandId")?.toIntOrNull()
            val offer = r.q("offer") == "true" || r.q("offer") == "1"
            val list = products.filter { p ->
                availableIn(p, wh) && (categoryIds == null || p.i("categoryId") in categoryIds) &&
                    (brandId == null || p.i("brandId") == brandId) && matches(p, r.q("query")) &&
                    (!offer || productJson(p, null).list("unitPrice").any { it.get("hasOffer").asBoolean })
            }
            paged(list.map { productJson(it, u) }, r.page(), r.perPage(20))
        }
        route("GET", "product/{id}") { r, p ->
            val u = userOf(r)
            data(productJson(product(p["id"]?.toIntOrNull()) ?: notFound("Product"), u))
        }
        route("GET", "product/{id}/related") { r, p ->
            val me = product(p["id"]?.toIntOrNull()) ?: notFound("Product")
            val root = generateSequence(categories.find { it.i("id") == me.i("categoryId") }) { c ->
                categories.find { it.i("id") == c.i("parentId") }
            }.last().i("id")!!
            paged(productsIn(root, r.warehouse()).filter { it !== me }.map { productJson(it, null) }, r.page(), 10)
        }
        route("GET", "app-category/{id}") { r, p ->
            val ac = appCategories.find { it.i("id") == p["id"]?.toIntOrNull() } ?: notFound("Collection")
            val list = ac.ints("productIds").mapNotNull { product(it) }.filter { availableIn(it, r.warehouse()) }
            fun price(p: JsonObject) = p.list("unitPrice").firstOrNull()?.d("sellingPrice") ?: 0.0
            val sorted = when (r.q("sort")) {
                "price_asc", "low_to_high" -> list.sortedBy { price(it) }
                "price_desc", "high_to_low" -> list.sortedByDescending { price(it) }
                "title", "name" -> list.sortedBy { it.s("title") }
                else -> list
            }
            paged(sorted.map { productJson(it, null) }, r.page(), r.perPage(10))
        }
    }

    /** A collection with all its products: the app keeps ten and shows "See all" past them. */
    private fun appCategoryJson(ac: JsonObject, wh: Int?, u: User?) = ac.deepCopy().apply {
        remove("productIds")
        add("products", tree(ac.ints("productIds").mapNotNull { product(it) }.filter { availableIn(it, wh) }
            .map { productJson(it, u) }))
    }

    // ---- content, favourites, addresses, loyalty ----
    private fun favouriteJson(f: Favourite, u: User) = json("id" to f.id, "storeUserId" to u.id,
        "position" to (favourites.filter { it.userId == u.id }.indexOf(f) + 1).toString(),
        "product" to productJson(product(f.productId)!!, u))

    private fun addressJson(a: Address) = a.json.deepCopy().apply {
        add("detail", json("formattedAddress" to a.json.s("address")))
        remove("userId")
    }

    private fun applyAddress(a: Address, b: JsonObject, creating: Boolean) {
        val title = b.s("title")?.trim()
        if (creating && title.isNullOrEmpty()) bad("The title field is required.")
        if (creating && (b.d("latitude") == null || b.d("longitude") == null)) bad("Please pick the location on the map.")
        b.s("contact_no")?.trim()?.let { if (!Regex("\\+?\\d{7,15}").matches(it)) bad("The contact number format is invalid.") }
        title?.let { a.json.addProperty("title", it) }
        b.d("latitude")?.let { a.json.addProperty("latitude", it.toString()) }
        b.d("longitude")?.let { a.json.addProperty("longitude", it.toString()) }
        b.s("customer")?.let { a.json.addProperty("customer", it) }
        b.s("contact_no")?.let { a.json.addProperty("contactNo", it) }
        b.s("address")?.let { a.json.addProperty("address", it) }
        a.json.addProperty("id", a.id)
        b.get("isDefault")?.takeIf { !it.isJsonNull }?.asBoolean?.let { d ->
            if (d) addresses.filter { it.userId == a.userId }.forEach { it.json.addProperty("isDefault", false) }
            a.json.addProperty("isDefault", d)
        }
    }

    /** Every address has isDefault; a user with addresses has exactly one default (the first, if none chosen). */
    private fun fixDefault(userId: Int) {
        val mine = addresses.filter { it.userId == userId }
        mine.forEach { if (it.json.get("isDefault")?.isJsonNull != false) it.json.addProperty("isDefault", false) }
        if (mine.none { it.json.get("isDefault").asBoolean }) mine.firstOrNull()?.json?.addProperty("isDefault", true)
    }

    private fun contentRoutes() {
        route("GET", "page/{slug}") { _, p -> data(pages.obj(p["slug"]!!) ?: notFound("Page")) }
        route("GET", "faq") { _, _ -> paged(faq, 1, 100) }
        route("GET", "feedback-section") { _, _ -> paged(feedbackSections, 1, 100) }
        route("GET", "payment-method") { _, _ -> paged(paymentMethods, 1, 100) }
        route("POST", "feedback") { r, _ ->
            val u = userOf(r)
            val b = r.json
            if (b.s("message").isNullOrBlank()) bad("The message field is required.")
            if ((b.s("name") ?: u?.firstName).isNullOrBlank()) bad("The name field is required.")
            if ((b.s("email") ?: u?.email).isNullOrBlank() && b.s("contact").isNullOrBlank())
                bad("Please give an email address or a contact number.")
            submissions.add("feedback" to b.deepCopy().apply { addProperty("userId", u?.id); addProperty("createdAt", now()) })
            data(json("message" to "Thank you for your feedback."), 201)
        }
        for ((path, kind) in listOf("franchise" to "franchise", "catering-form" to "catering", "meal-box" to "meal-box")) {
            route("POST", path) { r, _ ->
                val b = r.json
                if (b.s("firstName").isNullOrBlank()) bad("The first name field is required.")
                if (b.s("contactNo").isNullOrBlank()) bad("The contact number field is required.")
                b.s("email")?.takeIf { it.isNotBlank() }?.let {
                    if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(it)) bad("The email must be a valid email address.")
                }
                if (kind == "meal-box" && listOf("veg", "nonVeg", "kidsMeal").sumOf { b.obj("boxMenu")?.i(it) ?: 0 } <= 0)
                    bad("Please choose at least one meal box.")
                val id = nextId()
                submissions.add(kind to b.deepCopy().apply { addProperty("id", id); addProperty("warehouseId", r.warehouse()) })
                data(json("id" to id, "message" to "Your form has been submitted successfully."), 201)
            }
        }
        route("GET", "pushnotifications") { r, _ ->
            val u = userOf(r)
            paged(notifications.filter { it.userId == null || it.userId == u?.id }.map { it.json }.reversed()
                .sortedByDescending { it.s("sendTime") }, 1, 100)
        }
        route("GET", "favourite") { r, _ ->
            val u = auth(r)
            paged(favourites.filter { it.userId == u.id }.reversed().map { favouriteJson(it, u) }, r.page(), r.perPage(20))
        }
        route("GET", "favourite/products") { r, _ ->
            val u = auth(r)
            paged(favourites.filter { it.userId == u.id }.map { json("id" to it.id, "productId" to it.productId) }, 1, 500)
        }
        route("POST", "favourite") { r, _ ->
            val u = auth(r)
            val pid = r.json.i("productId") ?: bad("The product id field is required.")
            product(pid) ?: notFound("Product")
            val f = favourites.find { it.userId == u.id && it.productId == pid }
                ?: Favourite(nextId(), u.id, pid).also { favourites.add(it) }
            data(favouriteJson(f, u), 201)
        }
        route("DELETE", "favourite/{id}") { r, p ->
            val u = auth(r)
            val f = favourites.find { it.id == p["id"]?.toIntOrNull() && it.userId == u.id } ?: notFound("Favourite")
            favourites.remove(f)
            Res(200, json("message" to "Removed from favourites."))
        }
        route("GET", "delivery-address") { r, _ ->
            val u = auth(r)
            paged(addresses.filter { it.userId == u.id }.map { addressJson(it) }, 1, 100)
        }
        route("POST", "delivery-address") { r, _ ->
            val a = Address(nextId(), auth(r).id, JsonObject())
            applyAddress(a, r.json, true)
            addresses.add(a)
            fixDefault(a.userId)
            data(addressJson(a), 201)
        }
        route("PATCH", "delivery-address/{id}") { r, p ->
            val u = auth(r)
            val a = addresses.find { it.id == p["id"]?.toIntOrNull() && it.userId == u.id } ?: notFound("Delivery address")
            applyAddress(a, r.json, false)
            fixDefault(u.id)
            data(addressJson(a))
        }
        route("DELETE", "delivery-address/{id}") { r, p ->
            val u = auth(r)
            val a = addresses.find { it.id == p["id"]?.toIntOrNull() && it.userId == u.id } ?: notFound("Delivery address")
            addresses.remove(a)
            fixDefault(u.id)
            Res(204)
        }
        route("GET", "loyalty/history") { r, _ ->
            val u = auth(r)
            paged(loyalty.filter { it.userId == u.id }.map { it.json }.reversed().sortedByDescending { it.s("createdAt") },
                r.page(), r.perPage(20))
        }
        route("GET", "loyalty-generate-token") { r, _ ->
            val u = auth(r)
            val token = newToken()
            qrTokens[token] = u.id
            data(json("qrToken" to token, "expiresIn" to 300))
        }
        route("GET", "redeemProduct") { r, _ -> auth(r); paged(redeemProducts, r.page(), r.perPage(20)) }
        route("POST", "redeemProduct") { r, _ ->
            val u = auth(r)
            val rp = redeemProducts.find { it.i("id") == r.json.i("product_id") } ?: notFound("Redeemable product")
            val points = rp.i("points") ?: 0
            if (u.points < points) bad("You need $points points to redeem ${rp.s("title")}; you have ${u.points}.")
            u.points -= points
            redeemHistory.add(Owned(u.id, json("id" to nextId(), "productTitle" to rp.s("title"), "image" to rp.s("image"),
                "redeemPoint" to points.toString(), "requestedDate" to now(), "status" to "Pending")))
            loyalty.add(Owned(u.id, json("points" to points.toString(), "pointType" to "redeem",
                "message" to "Redeemed ${rp.s("title")}", "orderNumber" to null, "billNumber" to null, "createdAt" to now(),
                "orderId" to null, "diningId" to null)))
            data(json("message" to "${rp.s("title")} redeemed.", "remainingPoints" to u.points), 201)
        }
        route("GET", "redeemHistory") { r, _ ->
            val u = auth(r)
            paged(redeemHistory.filter { it.userId == u.id }.map { it.json }.reversed(), r.page(), r.perPage(20))
        }
    }
}
