// Stands in for the shop API server's cart and order side (https://shop-api.example/api/v4/),
// which can't be had here: guest carts by Cart-Number, users' carts by token, totals computed from
// the lines, coupons, delivery and pick-up checkout into orders with a status log, payments.
package com.seltevex.order.server

import com.google.gson.JsonObject

// The app's order statuses (strings.xml *_lowercase, compared lowercased); "Canceled" and
// "Returned" are off the steps, reached through advanceOrder
private val deliverySteps = listOf("Pending", "Placed", "Processing", "Ready for Delivery", "Delivering", "Delivered")
private val pickupSteps = listOf("Pending", "Placed", "Processing", "Ready for Pickup", "Picked Up")
private val diningSteps = listOf("Placed", "Processing", "Delivered")

/** A 400 with error code 100 (the app clears its cart and reloads) while a city is closed. */
internal fun ShopApi.checkOpen(wh: Int?) {
    if (wh != null && wh in closedWarehouses) bad("Sorry, ${warehouse(wh)?.s("title")} is currently closed.", 100)
}

internal fun ShopApi.checkStock(p: JsonObject, unit: JsonObject, quantity: Int) {
    if (config.get("checkStock")?.asBoolean != true || unit.get("alwaysAvailable")?.asBoolean == true) return
    val stock = unit.i("stock") ?: 0
    if (stock <= 0) bad(config.s("outOfStockMessage") ?: "Out of stock.", 102)
    if (quantity > stock) bad("Only $stock of ${p.s("title")} (${unit.s("title")}) left in stock.", 102)
}

/** The caller's cart: the user's by token, else the guest cart named by Cart-Number (made if new). */
internal fun ShopApi.cartFor(r: Req, u: User?, wh: Int?): Cart {
    val start = warehouse(wh)?.i("id") ?: warehouses.firstOrNull()?.i("id") ?: wh ?: 0
    if (u != null) return carts.find { it.userId == u.id } ?: Cart(nextId(), "CN${nextId()}", u.id, start).also { carts.add(it) }
    val number = r.header("Cart-Number")?.trim().orEmpty()
    carts.find { it.userId == null && number.isNotEmpty() && it.cartNumber == number }?.let { return it }
    val free = number.isNotEmpty() && carts.none { it.cartNumber == number }
    return Cart(nextId(), if (free) number else "CN${nextId()}", null, start).also { carts.add(it) }
}

/** Moves the guest cart named by number to the user: it becomes their cart, or merges into it. */
internal fun ShopApi.adoptGuestCart(number: String?, u: User) {
    val guest = carts.find { it.userId == null && !number.isNullOrBlank() && it.cartNumber == number } ?: return
    val mine = carts.find { it.userId == u.id } ?: run { guest.userId = u.id; return }
    carts.remove(guest)
    if (guest.lines.isEmpty()) return
    if (mine.warehouseId != guest.warehouseId) mine.lines.clear()
    mine.warehouseId = guest.warehouseId
    for (g in guest.lines) {
        mine.lines.find { it.priceId == g.priceId }?.let { it.quantity += g.quantity } ?: mine.lines.add(g)
    }
}

/**
 * Money of a set of lines: item total, coupon discount (on the coupon's products, or all), service
 * charge and VAT from config, the city's delivery charge (waived above its free-delivery amount).
 */
internal fun ShopApi.totals(lines: List<CartLine>, wh: Int, coupon: JsonObject?): JsonObject {
    var orderAmount = 0.0
    var applicable = 0.0
    var savings = 0.0
    val only = coupon?.ints("products").orEmpty()
    for (l in lines) {
        val unit = unitOf(product(l.productId)!!, l.priceId)!!
        val sell = unit.d("sellingPrice") ?: 0.0
        orderAmount += sell * l.quantity
        if (only.isEmpty() || l.productId in only) applicable += sell * l.quantity
        savings += ((unit.d("oldPrice") ?: sell) - sell).coerceAtLeast(0.0) * l.quantity
    }
    val couponDiscount = coupon?.let { c ->
        val value = c.d("couponValue") ?: 0.0
        val raw = if (c.s("couponType") == "percent") applicable * value / 100 else value
        minOf(raw, c.d("maxValue") ?: raw, applicable)
    } ?: 0.0
    val subTotal = orderAmount - couponDiscount
    val w = warehouse(wh)
    val charge = if (lines.isEmpty()) 0.0 else w?.d("deliveryCharge") ?: 0.0
    val freeAbove = w?.d("freeDeliveryAbove")
    val deliveryDiscount = if (freeAbove != null && subTotal >= freeAbove) charge else 0.0
    val servicePercent = config.d("serviceTax") ?: 0.0
    val service = subTotal * servicePercent / 100
    val tax = (subTotal + service) * (config.d("tax") ?: 0.0) / 100
    val pickupTotal = subTotal + service + tax
    return json("orderAmount" to money(orderAmount), "applicableTotal" to money(applicable), "savings" to money(savings),
        "offerDiscount" to 0.0, "scheme" to 0.0, "discount" to money(couponDiscount),
        "couponDiscount" to money(couponDiscount), "couponValue" to Math.round(couponDiscount).toInt(),
        "subTotal" to money(subTotal), "deliveryCharge" to money(charge), "deliveryDiscount" to money(deliveryDiscount),
        "serviceCharge" to money(service), "serviceChargePercent" to servicePercent, "taxableAmount" to money(subTotal + service),
        "nonTaxableAmount" to 0.0, "taxAmount" to money(tax), "totalTax" to money(tax),
        "pickupTotal" to money(pickupTotal), "total" to money(pickupTotal + charge - deliveryDiscount),
        "campaignMessage" to if (freeAbove != null && lines.isNotEmpty() && subTotal < freeAbove)
            "Add $currency ${money(freeAbove - subTotal)} more for free delivery." else null)
}

internal fun ShopApi.lineJson(c: Cart, l: CartLine, u: User?): JsonObject {
    val p = product(l.productId)!!
    val product = productJson(p, u)
    val unit = product.list("unitPrice").first { it.i("id") == l.priceId }
    return json("id" to l.id, "quantity" to l.quantity, "price" to money((unit.d("sellingPrice") ?: 0.0) * l.quantity),
        "note" to l.note, "cartId" to c.id, "cartNumber" to c.cartNumber, "product" to product,
        "selectedUnit" to json("id" to unit.s("id"), "sku" to unit.s("sku"), "size" to unit.s("title"),
            "sellingPrice" to unit.d("sellingPrice"), "oldPrice" to unit.d("oldPrice"), "newPrice" to unit.d("newPrice"),
            "hasOffer" to unit.get("hasOffer").asBoolean))
}

internal fun ShopApi.cartJson(c: Cart, u: User?): JsonObject = totals(c.lines, c.warehouseId, null).apply {
    addProperty("id", c.id)
    addProperty("cartNumber", c.cartNumber)
    addProperty("warehouseId", c.warehouseId)
    add("categoryId", null)
    add("cartProducts", tree(c.lines.map { lineJson(c, it, u) }))
    val short = c.lines.any { l ->
        unitOf(product(l.productId)!!, l.priceId)!!.let { it.get("alwaysAvailable")?.asBoolean != true && l.quantity > (it.i("stock") ?: 0) }
    }
    add("message", tree(if (short && config.get("checkStock")?.asBoolean == true) config.s("stockMessage") else null))
}

internal fun ShopApi.validCoupon(code: String, cart: Cart): JsonObject {
    val c = coupons.find { it.s("code").equals(code.trim(), true) } ?: bad("Invalid promo code.")
    if ((c.s("expiry") ?: "9999") < now()) bad("This promo code has expired.")
    if (cart.lines.isEmpty()) bad("Your cart is empty.")
    val t = totals(cart.lines, cart.warehouseId, c)
    if (t.d("applicableTotal")!! <= 0.0) bad("This promo code doesn't apply to the items in your cart.")
    if (t.d("orderAmount")!! < (c.d("minValue") ?: 0.0)) bad("Add items worth $currency ${c.i("minValue")} or more to use ${c.s("code")}.")
    return c
}

private fun statusLog(steps: List<String>, status: String, date: String, base: String) = steps.mapIndexed { i, s ->
    json("position" to i, "status" to s, "title" to s, "date" to if (i <= steps.indexOf(status)) date else null,
        "iconUrl" to "$base/images/status-${s.lowercase().replace(' ', '-')}.png")
}

/** Builds an order's JSON (OrderByIdResponse keys) from lines and their totals. */
internal fun ShopApi.buildOrder(
    userId: Int, dining: Boolean, delivery: Boolean, wh: Int, lines: List<CartLine>, t: JsonObject, status: String,
    createdAt: String, coupon: JsonObject?, paymentMethod: JsonObject?, address: JsonObject?, pickUp: JsonObject?,
    outlet: String?, note: String?, requested: String, id: Int = nextId()
): Order {
    val steps = if (dining) diningSteps else if (delivery) deliverySteps else pickupSteps
    val o = t.deepCopy().apply {
        if (!delivery) { addProperty("deliveryCharge", 0.0); addProperty("deliveryDiscount", 0.0); add("total", get("pickupTotal")) }
        remove("campaignMessage")
        addProperty("id", id)
        addProperty("orderNumber", (if (dining) "DIN-" else "ORD-") + id)
        addProperty("orderDate", createdAt); addProperty("createdAt", createdAt); addProperty("updatedAt", createdAt)
        addProperty("requestedDate", requested)
        addProperty("status", status)
        addProperty("delivery", delivery)
        addProperty("warehouseId", wh)
        addProperty("note", note)
        addProperty("outlet", outlet)
        addProperty("paymentStatus", if (dining) "paid" else "unpaid")
        add("paymentMethod", paymentMethod)
        add("coupon", coupon?.let { json("code" to it.s("code"), "value" to t.s("couponDiscount"), "taxable" to 0.0) })
        add("deliveryAddress", address?.let {
            json("customerName" to it.s("customer"), "contactNo" to it.s("contactNo"), "address" to it.s("address"))
        })
        add("pickUp", pickUp)
        add("orderProducts", tree(lines.map { l ->
            val p = product(l.productId)!!
            val unit = unitOf(p, l.priceId)!!
            json("productId" to l.productId, "productName" to "${p.s("title")} (${unit.s("title")})", "quantity" to l.quantity,
                "newQuantity" to 0, "price" to money((unit.d("sellingPrice") ?: 0.0) * l.quantity), "note" to l.note)
        }))
        add("statusLog", tree(statusLog(steps, status, createdAt, baseUrl)))
    }
    return Order(id, userId, dining, o).also { orders.add(it) }
}

/** Test helper and order workflow: moves an order on to a status, dating the steps reached. */
fun ShopApi.advanceOrder(orderId: Int, status: String) {
    val o = orders.first { it.id == orderId }.json
    val at = now()
    o.addProperty("status", status)
    o.addProperty("updatedAt", at)
    val log = o.getAsJsonArray("statusLog").map { it.asJsonObject }
    val reached = log.indexOfFirst { it.s("status").equals(status, true) }
    if (reached < 0) o.getAsJsonArray("statusLog")
        .add(json("position" to log.size, "status" to status, "title" to status, "date" to at, "iconUrl" to null))
    else log.take(reached + 1).forEach { if (it.s("date") == null) it.addProperty("date", at) }
}

internal fun ShopApi.seedOrder(j: JsonObject) {
    val lines = j.list("lines").map { CartLine(nextId(), it.i("productId")!!, it.i("priceId")!!, it.i("quantity")!!, null) }
    val wh = j.i("warehouseId") ?: 1
    val dining = j.get("dining")?.asBoolean == true
    val outlet = warehouse(wh)?.list("outlets")?.find { it.i("id") == j.i("outletId") }?.s("title")
    buildOrder(j.i("userId")!!, dining, j.get("delivery")?.asBoolean == true, wh, lines, totals(lines, wh, null),
        j.s("status") ?: "Pending", j.s("createdAt") ?: now(), null, paymentMethods.find { it.i("id") == j.i("paymentMethodId") },
        null, null, outlet, null, j.s("createdAt") ?: now(), j.i("id") ?: nextId())
}

/** Turns the user's cart into an order: stock taken, cart emptied, points (1 per 100) and a notification. */
private fun ShopApi.placeOrder(
    u: User, cart: Cart, delivery: Boolean, coupon: JsonObject?, paymentMethod: JsonObject, address: JsonObject?,
    pickUp: JsonObject?, outlet: String?, note: String?, requested: String
): Order {
    val t = totals(cart.lines, cart.warehouseId, coupon)
    val minimum = config.d("minimumPrice") ?: 0.0
    if (t.d("orderAmount")!! < minimum) bad("The minimum order amount is $currency ${money(minimum)}.")
    cart.lines.forEach { l -> product(l.productId)!!.let { checkStock(it, unitOf(it, l.priceId)!!, l.quantity) } }
    cart.lines.forEach { l ->
        val unit = unitOf(product(l.productId)!!, l.priceId)!!
        if (unit.get("alwaysAvailable")?.asBoolean != true) unit.addProperty("stock", (unit.i("stock") ?: 0) - l.quantity)
    }
    val now = now()
    val o = buildOrder(u.id, false, delivery, cart.warehouseId, cart.lines.toList(), t, "Pending", now, coupon,
        paymentMethod, address, pickUp, outlet, note, requested)
    cart.lines.clear()
    val points = (o.json.d("total")!! / 100).toInt()
    if (points > 0) {
        u.points += points
        u.totalPoints += points
        loyalty.add(Owned(u.id, json("points" to points.toString(), "pointType" to "order",
            "message" to "Points for order ${o.json.s("orderNumber")}", "orderNumber" to o.json.s("orderNumber"),
            "billNumber" to null, "createdAt" to now, "orderId" to o.id, "diningId" to null)))
    }
    notifications.add(Owned(u.id, json("title" to "Order placed", "message" to "Your order ${o.json.s("orderNumber")} has been placed.",
        "type" to "order", "typeId" to o.id.toString(), "sendTime" to now)))
    return o
}

private fun ShopApi.checkoutJson(o: Order) = json("id" to o.id, "orderNumber" to o.json.s("orderNumber"),
    "status" to o.json.s("status"), "total" to o.json.d("total"), "paymentStatus" to o.json.s("paymentStatus"))

private fun ShopApi.historyJson(o: Order) = JsonObject().apply {
    listOf("id", "orderNumber", "orderDate", "requestedDate", "status", "totalTax", "serviceCharge", "discount",
        "deliveryCharge", "couponDiscount", "orderAmount", "taxableAmount", "subTotal", "total", "coupon", "createdAt", "updatedAt")
        .forEach { add(it, o.json.get(it)) }
    addProperty("orderProductsCount", o.json.getAsJsonArray("orderProducts").size())
    addProperty("pickUp", o.json.get("delivery")?.asBoolean != true)
}

internal fun ShopApi.cartRoutes() {
    route("GET", "cart") { r, _ ->
        val u = userOf(r)
        val wh = warehouse(r.warehouse())?.i("id")
        checkOpen(wh)
        val cart = cartFor(r, u, wh)
        when {
            // flush empties the cart and moves it to the city asked for; the app then reloads
            r.q("flush") == "1" || r.q("flush") == "true" -> {
                cart.lines.clear()
                if (wh != null) cart.warehouseId = wh
                data(cartJson(cart, u))
            }
            wh == null || wh == cart.warehouseId -> data(cartJson(cart, u))
            cart.lines.isEmpty() -> { cart.warehouseId = wh; data(cartJson(cart, u)) }
            // The cart holds another city's items: 206 with that city, which the app switches to
            else -> Res(206, json("data" to cartJson(cart, u)))
        }
    }
    route("POST", "cart-product") { r, _ ->
        val u = userOf(r)
        checkOpen(r.warehouse())
        val b = r.json
        val p = product(b.i("productId") ?: bad("The product id field is required.")) ?: notFound("Product")
        val unit = unitOf(p, b.i("priceId")) ?: p.list("unitPrice").singleOrNull()?.takeIf { b.get("priceId") == null }
            ?: bad("Please choose a size of ${p.s("title")}.")
        val quantity = b.i("quantity") ?: 1
        if (quantity < 1) bad("The quantity must be at least 1.")
        val cart = cartFor(r, u, r.warehouse())
        val wh = warehouse(r.warehouse())?.i("id") ?: cart.warehouseId
        if (!availableIn(p, wh)) bad("${p.s("title")} is not available in ${warehouse(wh)?.s("title")}.")
        if (cart.lines.isNotEmpty() && cart.warehouseId != wh)
            bad("Your cart has items from ${warehouse(cart.warehouseId)?.s("title")}. " +
                "Clear it to order from ${warehouse(wh)?.s("title")}.", 101)
        cart.warehouseId = wh
        val line = cart.lines.find { it.priceId == unit.i("id") }
        checkStock(p, unit, (line?.quantity ?: 0) + quantity)
        val l = line?.apply { this.quantity += quantity; b.s("note")?.let { note = it } }
            ?: CartLine(nextId(), p.i("id")!!, unit.i("id")!!, quantity, b.s("note")).also { cart.lines.add(it) }
        data(lineJson(cart, l, u), 201)
    }
    route("PATCH", "cart-product/{id}") { r, pp ->
        val u = userOf(r)
        checkOpen(r.warehouse())
        val cart = cartFor(r, u, r.warehouse())
        val l = cart.lines.find { it.id == pp["id"]?.toIntOrNull() } ?: notFound("Cart product")
        val b = r.json
        b.i("quantity")?.let { q ->
            if (q < 1) { cart.lines.remove(l); l.quantity = 0 } else {
                product(l.productId)!!.let { checkStock(it, unitOf(it, l.priceId)!!, q) }
                l.quantity = q
            }
        }
        b.s("note")?.let { l.note = it }
        data(lineJson(cart, l, u))
    }
    route("DELETE", "cart-product/{id}") { r, pp ->
        val cart = cartFor(r, userOf(r), r.warehouse())
        if (!cart.lines.removeAll { it.id == pp["id"]?.toIntOrNull() }) notFound("Cart product")
        Res(204)
    }
    route("GET", "cart/associate") { r, _ -> adoptGuestCart(r.header("Cart-Number"), auth(r)); Res(204) }
}

internal fun ShopApi.orderRoutes() {
    fun cartById(r: Req) = carts.find { it.id == r.header("Cart-Id")?.trim()?.toIntOrNull() } ?: notFound("Cart")
    route("GET", "coupon") { r, _ ->
        val cart = cartById(r)
        val active = coupons.filter { (it.s("expiry") ?: "9999") >= now() }.map { c ->
            val ok = try { validCoupon(c.s("code")!!, cart); true } catch (e: ApiError) { false }
            json("id" to c.i("id"), "code" to c.s("code"), "description" to c.s("description"), "couponType" to c.s("couponType"),
                "couponValue" to c.i("couponValue"), "minValue" to c.i("minValue"), "applicable" to ok,
                "expiryDate" to json("date" to c.s("expiry")))
        }
        paged(active.sortedByDescending { it.get("applicable").asBoolean }, 1, 100)
    }
    route("GET", "coupon/{code}") { r, p ->
        val u = auth(r)
        val cart = cartById(r).takeIf { it.userId == u.id } ?: notFound("Cart")
        val c = validCoupon(p["code"]!!, cart)
        data(totals(cart.lines, cart.warehouseId, c).apply {
            addProperty("id", c.i("id")); addProperty("code", c.s("code")); addProperty("couponType", c.s("couponType"))
            addProperty("couponFilter", if (c.ints("products").isEmpty()) "all" else "products")
            addProperty("minValue", c.i("minValue"))
            addProperty("maxXalue", c.i("maxValue"))
            addProperty("faceValue", c.d("couponValue"))
            add("products", c.get("products"))
        })
    }
    route("DELETE", "cart/checkout") { r, _ ->
        val u = auth(r)
        val cart = carts.find { it.userId == u.id && it.lines.isNotEmpty() } ?: bad("Your cart is empty.")
        checkOpen(cart.warehouseId)
        val address = addresses.find { it.userId == u.id && it.id == r.header("DeliveryId")?.trim()?.toIntOrNull() }
            ?: bad("Please select a delivery address.")
        val method = paymentMethods.find { it.s("id") == r.header("PaymentMethodId")?.trim() } ?: bad("Please select a payment method.")
        val coupon = r.header("Code")?.takeIf { it.isNotBlank() }?.let { validCoupon(it, cart) }
        val o = placeOrder(u, cart, true, coupon, method, address.json, null, null, r.q("note"), now())
        data(checkoutJson(o))
    }
    route("POST", "cart/checkout/pickup") { r, _ ->
        val u = auth(r)
        val b = r.json
        val cart = carts.find { it.userId == u.id && it.lines.isNotEmpty() } ?: bad("Your cart is empty.")
        checkOpen(cart.warehouseId)
        val outlet = warehouse(cart.warehouseId)?.list("outlets")?.find { it.s("id") == b.s("outletId")?.trim() }
            ?: bad("Please select an outlet.")
        val date = b.s("date")?.takeIf { it.isNotBlank() } ?: bad("Please select a pick-up date.")
        val time = b.s("time")?.takeIf { it.isNotBlank() } ?: bad("Please select a pick-up time.")
        val method = paymentMethods.find { it.s("id") == b.s("paymentMethodId") } ?: bad("Please select a payment method.")
        val extra = b.obj("extra")
        val pickUp = json("customerName" to (extra?.s("customerName") ?: listOfNotNull(u.firstName, u.lastName).joinToString(" ")),
            "contactNo" to (extra?.s("contactNo") ?: u.mobileNumber), "note" to extra?.s("note"))
        val coupon = b.s("couponCode")?.takeIf { it.isNotBlank() }?.let { validCoupon(it, cart) }
        val o = placeOrder(u, cart, false, coupon, method, null, pickUp, outlet.s("title"), b.s("note"), "$date $time")
        data(checkoutJson(o))
    }
    route("GET", "order") { r, _ ->
        val u = auth(r)
        paged(orders.filter { it.userId == u.id && !it.dining }.sortedByDescending { it.id }.map { historyJson(it) },
            r.page(), r.perPage(10))
    }
    route("GET", "order/{id}") { r, p ->
        val u = auth(r)
        data((orders.find { it.id == p["id"]?.toIntOrNull() && it.userId == u.id && !it.dining } ?: notFound("Order")).json)
    }
    route("GET", "dining-order/{id}") { r, p ->
        val u = auth(r)
        data((orders.find { it.id == p["id"]?.toIntOrNull() && it.userId == u.id && it.dining } ?: notFound("Dining order")).json)
    }
    route("POST", "payment") { r, _ ->
        val u = auth(r)
        val d = r.json.obj("data") ?: bad("The data field is required.")
        val o = orders.find { it.userId == u.id && (it.id.toString() == d.s("orderId") || it.json.s("orderNumber") == d.s("orderId")) }
            ?: notFound("Order")
        val type = d.s("type")?.takeIf { it.isNotBlank() } ?: bad("The type field is required.")
        val reference = d.s("referenceId")?.takeIf { it.isNotBlank() } ?: bad("The reference id field is required.")
        val amount = d.d("totalAmount") ?: bad("The total amount field is required.")
        if (o.json.s("paymentStatus") == "paid") bad("This order is already paid.")
        // Khalti sends its amount in paisa; a paisa either way is accepted
        val paid = if (type.equals("khalti", true)) amount / 100 else amount
        if (Math.abs(paid - o.json.d("total")!!) > 0.011) bad("The amount paid doesn't match the order total.")
        o.json.addProperty("paymentStatus", "paid")
        payments.add(json("orderId" to o.id, "type" to type, "totalAmount" to paid, "referenceId" to reference,
            "userId" to u.id, "warehouseId" to r.warehouse(), "createdAt" to now()))
        data(json("message" to "Payment received.", "orderId" to o.id, "paymentStatus" to "paid"))
    }
}
