// Stand-in for the shop backend (the server behind Config.END_POINTS), which can't be had here.
// A small working replacement on 127.0.0.1: its state (customers, products, carts, wishlists, orders …)
// is seeded from stubs/data/shop-backend.json, and every reply is built from that state and the request.
// Its Stripe routes are the billing stand-in: it hands out its configured public key and answers unpaid.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopBackend {

    // ---- state (public fields: the seed file's keys) ----
    public static class Customer {
        public String customer_id, first_name, lastname, email, telephone;
        public boolean license_upload, license_verify;
    }

    public static class Category { public String category_id, name, colour; }

    public static class Colour { public String option_value_id, name, image; }

    public static class OptionValue { public String product_option_value_id, option_value_id, name, price, image; }

    public static class Option {
        public String product_option_id, option_id, name, type, required, is_color;
        public List<OptionValue> product_option_value = new ArrayList<>();
    }

    public static class Discount { public String quantity, price; }

    public static class Attribute { public String name, text; }

    public static class SpecGroup { public String name; public List<Attribute> attribute = new ArrayList<>(); }

    public static class Product {
        public String product_id, name, model, price, special, stock, manufacturer, thumb, description;
        public List<String> images = new ArrayList<>(), categories = new ArrayList<>(),
                colours = new ArrayList<>(), similar = new ArrayList<>();
        public List<Option> options = new ArrayList<>();
        public List<Discount> discounts = new ArrayList<>();
        public List<SpecGroup> specifications = new ArrayList<>();
    }

    // A shipping or payment method.
    public static class Method { public String code, title, cost; }

    public static class CartItem {
        public String product_id;
        public int quantity;
        public Map<String, String> option = new LinkedHashMap<>(); // product_option_id -> product_option_value_id
    }

    public static class OrderProduct { public String product_id, name, model, thumb, quantity, price, total; }

    public static class Total { public String title, text; }

    public static class Order {
        public String order_id, customer_id, status, date_added, payment_method, shipping_method, address_id, coupon;
        public List<OrderProduct> products = new ArrayList<>();
        public List<Total> totals = new ArrayList<>();
    }

    // A coupon taking a percentage off the sub-total.
    public static class Coupon { public String code; public int percent; }

    // The checkout of one session: who, where to, how shipped and how paid.
    public static class Checkout { public String customer_id, address_id, shipping_method, payment_method; }

    public static class State {
        public String api_token, stripe_public_key, currency;
        public List<Customer> customers = new ArrayList<>();
        public List<Category> categories = new ArrayList<>();
        public List<Colour> colours = new ArrayList<>();
        public List<Product> products = new ArrayList<>();
        public List<Method> shipping_methods = new ArrayList<>(), payment_methods = new ArrayList<>();
        public Map<String, List<CartItem>> carts = new LinkedHashMap<>();          // customer_id -> items
        public Map<String, LinkedHashSet<String>> wishlists = new LinkedHashMap<>(); // customer_id -> product ids
        public List<Order> orders = new ArrayList<>();
        public Map<String, String> devices = new LinkedHashMap<>();  // fcm_id -> customer_id (signed-in devices)
        public Map<String, String> sessions = new LinkedHashMap<>(); // cookie_id -> customer_id
        public List<Coupon> coupons = new ArrayList<>();
        public Map<String, Checkout> checkouts = new LinkedHashMap<>(); // HTTP session -> checkout
    }

    // ---- requests and routes ----
    public static class Req {
        public final String method, path;
        public final Map<String, String> params = new LinkedHashMap<>(); // query string and form body
        public final Map<String, String> headers = new LinkedHashMap<>(); // lower-case names
        public final byte[] body;
        public String session; // the HTTP session cookie's value

        Req(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    // A reply with an HTTP status other than 200.
    public static class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Route {
        // Returns the reply, written as JSON.
        Object handle(Req req) throws Exception;
    }

    public final State state;
    public final Map<String, Route> routes = new LinkedHashMap<>();
    public final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer server;

    public ShopBackend(State state) {
        this.state = state;
        // shop entry: sign-in, sign-out, search, cart count
        routes.put("checkout/getStripePublicKey", this::stripePublicKey);
        routes.put("customer/supplyapplycheck", this::supplyApplyCheck);
        routes.put("customer/logout", this::logout);
        routes.put("search/autocomplete", this::autocomplete);
        routes.put("cart/count", this::cartCount);

        // product, cart, wishlist
        routes.put("product/productdev", this::productDev);
        routes.put("cart/add", this::cartAdd);
        routes.put("wishlist/add", this::wishlistAdd);

        // checkout, and the billing stand-in (no card payment is ever taken)
        routes.put("checkout/getshippingmethods", this::shippingMethods);
        routes.put("checkout/submitshippingmethod", this::submitShippingMethod);
        routes.put("checkout/getpaymentmethods", this::paymentMethods);
        routes.put("checkout/submitpaymentmethod", this::submitPaymentMethod);
        routes.put("checkout/confirmorder", this::confirmOrder);
        routes.put("checkout/createStripeIntent", this::createStripeIntent);
        routes.put("checkout/ephemeralkey", this::ephemeralKey);
        routes.put("checkout/stripeconfirm", this::stripeConfirm);

        // filters, orders
        routes.put("category/filters", this::filters);
        routes.put("order/orders", this::orders);
    }

    public static ShopBackend start() {
        try (Reader r = Files.newBufferedReader(Paths.get("stubs/data/shop-backend.json"), StandardCharsets.UTF_8)) {
            ShopBackend b = new ShopBackend(new Gson().fromJson(r, State.class));
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            b.server.createContext("/", b::serve);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        byte[] body = buf.toByteArray();
        Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath().replaceFirst("^/", ""), body);
        ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        String type = req.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        Matcher session = Pattern.compile("session=([\\w-]+)")
                .matcher(req.headers.getOrDefault("cookie", ""));
        req.session = session.find() ? session.group(1) : UUID.randomUUID().toString();
        ex.getResponseHeaders().set("Set-Cookie", "session=" + req.session + "; Path=/");
        int status = 200;
        Object reply;
        Route route = req.path.matches("image/[^/]+") ? this::image : routes.get(req.path);
        if (route == null) {
            status = 404;
            reply = json("success", false, "message", "No route " + req.path);
        } else {
            try {
                synchronized (this) {
                    reply = route.handle(req);
                }
            } catch (Exception e) {
                status = 500;
                reply = json("success", false, "message", String.valueOf(e));
            }
        }
        if (reply instanceof Reply) {
            status = ((Reply) reply).status;
            reply = ((Reply) reply).body;
        }
        boolean png = reply instanceof byte[];
        byte[] out = png ? (byte[]) reply : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", png ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // GET image/<name>: the product pictures the state names, from stubs/data/image/.
    private Object image(Req req) throws IOException {
        Path file = Paths.get("stubs/data", req.path);
        if (!Files.isRegularFile(file)) return new Reply(404, json("success", false, "message", "No image " + req.path));
        return Files.readAllBytes(file);
    }

    static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    // A JSON object from key, value pairs, in order.
    public static Map<String, Object> json(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    public Customer customerById(String id) {
        for (Customer c : state.customers) if (c.customer_id.equals(id)) return c;
        return null;
    }

    public Product product(String id) {
        for (Product p : state.products) if (p.product_id.equals(id)) return p;
        return null;
    }

    public List<CartItem> cart(String customerId) {
        return state.carts.computeIfAbsent(customerId, k -> new ArrayList<>());
    }

    // ---- shop entry ----
    Object stripePublicKey(Req req) {
        if (state.stripe_public_key == null) return json("success", false, "message", "No Stripe key is configured.");
        return json("success", true, "payment_stripepro_public_key", state.stripe_public_key);
    }

    Object supplyApplyCheck(Req req) {
        if (!state.api_token.equals(req.param("token"))) {
            return json("success", false, "message", "Invalid API token.");
        }
        if (!"email".equals(req.param("entityid"))) {
            return json("success", false, "message", "Unknown entity " + req.param("entityid") + ".");
        }
        Customer c = null;
        for (Customer x : state.customers) if (x.email.equalsIgnoreCase(req.param("entityidval"))) c = x;
        if (c == null) {
            return json("success", false, "message", "No customer found for " + req.param("entityidval") + ".");
        }
        String cookie = UUID.randomUUID().toString();
        state.sessions.put(cookie, c.customer_id);
        if (!req.param("fcm_id").isEmpty()) state.devices.put(req.param("fcm_id"), c.customer_id);
        String message = !c.license_upload ? "Please upload your license to continue."
                : !c.license_verify ? "Your license is awaiting verification."
                : "Welcome " + c.first_name + "!";
        return json("success", true, "message", message,
                "license_upload", c.license_upload, "license_verify", c.license_verify,
                "data", json("app_token", UUID.randomUUID().toString(), "cookie_id", cookie,
                        "customer", json("customer_id", c.customer_id, "first_name", c.first_name,
                                "lastname", c.lastname, "email", c.email, "telephone", c.telephone)));
    }

    Object logout(Req req) {
        String customer = state.devices.remove(req.param("fcm_id"));
        if (customer == null) return json("success", false, "message", "This device is not signed in.");
        state.sessions.values().removeIf(customer::equals);
        return json("success", true, "message", "You have been signed out.");
    }

    Object autocomplete(Req req) {
        String q = req.param("query").trim().toLowerCase();
        List<Object> found = new ArrayList<>();
        for (Product p : state.products) {
            if (!q.isEmpty() && p.name.toLowerCase().contains(q)) {
                found.add(json("product_id", p.product_id, "name", p.name, "thumb", url() + p.thumb,
                        "price", state.currency + p.price));
            }
        }
        return json("success", true, "message", found.size() + " products found", "products", found);
    }

    Object cartCount(Req req) {
        if (customerById(req.param("customer_id")) == null) {
            return json("success", false, "message", "Customer not found.");
        }
        int count = 0;
        for (CartItem i : cart(req.param("customer_id"))) count += i.quantity;
        return json("success", true, "count", count);
    }

    // ---- product, cart, wishlist ----
    Object productDev(Req req) {
        Product p = product(req.param("product_id"));
        if (p == null) return json("success", false, "message", "Product not found.");
        List<Object> images = new ArrayList<>();
        for (String i : p.images) images.add(json("thumb", url() + i, "popup", url() + i));
        List<Object> similar = new ArrayList<>();
        for (String id : p.similar) {
            Product s = product(id);
            similar.add(json("product_id", s.product_id, "thumb", url() + s.thumb, "name", s.name,
                    "price", state.currency + s.price, "special", !"false".equals(s.special), "tax", false,
                    "minimum", "1", "rating", 0));
        }
        List<Object> discounts = new ArrayList<>();
        for (Discount d : p.discounts) discounts.add(json("quantity", d.quantity, "price", state.currency + d.price));
        LinkedHashSet<String> wishlist = state.wishlists.get(req.param("customer_id"));
        return json("success", true, "message", p.name, "data", json(
                "product_id", p.product_id, "name", p.name, "model", p.model,
                "price", state.currency + p.price,
                "special", "false".equals(p.special) ? false : state.currency + p.special,
                "stock", p.stock, "on_wishlist", wishlist != null && wishlist.contains(p.product_id),
                "images", images, "options_available", !p.options.isEmpty(), "options", p.options,
                "discounts", discounts, "similar_products", similar, "description", p.description,
                "specifications", p.specifications));
    }

    Object cartAdd(Req req) {
        Product p = product(req.param("product_id"));
        if (customerById(req.param("customer_id")) == null) return json("success", false, "message", "Customer not found.");
        if (p == null) return json("success", false, "message", "Product not found.");
        int quantity = Integer.parseInt(req.param("quantity"));
        if (quantity < 1) return json("success", false, "message", "Quantity must be at least 1.");
        Map<String, String> option = new LinkedHashMap<>();
        if (!p.options.isEmpty()) {
            Option chosen = null;
            for (Option o : p.options) if (o.product_option_id.equals(req.param("product_option_id"))) chosen = o;
            boolean valid = false;
            if (chosen != null) for (OptionValue v : chosen.product_option_value) {
                valid |= v.product_option_value_id.equals(req.param("product_option_value_id"));
            }
            if (!valid) return json("success", false, "message", "Please choose a valid option of " + p.name + ".");
            option.put(chosen.product_option_id, req.param("product_option_value_id"));
        }
        CartItem item = null;
        for (CartItem i : cart(req.param("customer_id"))) {
            if (i.product_id.equals(p.product_id) && i.option.equals(option)) item = i;
        }
        if (item == null) {
            item = new CartItem();
            item.product_id = p.product_id;
            item.option = option;
            cart(req.param("customer_id")).add(item);
        }
        item.quantity += quantity;
        return json("success", true, "message", "Success: You have added " + p.name + " to your shopping cart!");
    }

    Object wishlistAdd(Req req) {
        Product p = product(req.param("product_id"));
        if (customerById(req.param("customer_id")) == null) return json("success", false, "message", "Customer not found.");
        if (p == null) return json("success", false, "message", "Product not found.");
        state.wishlists.computeIfAbsent(req.param("customer_id"), k -> new LinkedHashSet<>()).add(p.product_id);
        return json("success", true, "message", "Success: You have added " + p.name + " to your wishlist!");
    }

    // ---- filters, orders ----
    // The filters of a category (filtercall "category", filterid = category id) or of a search (filterid =
    // the search text), from the products it holds: filter_data [0] colours, [1] price range,
    // [2] currency, [3] brands, [4] categories.
    Object filters(Req req) {
        String id = req.param("filterid");
        boolean category = "category".equals(req.param("filtercall"));
        List<Product> found = new ArrayList<>();
        for (Product p : state.products) {
            if (category ? p.categories.contains(id)
                    : !id.trim().isEmpty() && p.name.toLowerCase().contains(id.trim().toLowerCase())) found.add(p);
        }
        if (found.isEmpty()) {
            return json("success", false, "message", "No products found for " + (category ? "this category" : id) + ".");
        }
        double min = Double.MAX_VALUE, max = 0;
        LinkedHashSet<String> colourIds = new LinkedHashSet<>(), brands = new LinkedHashSet<>(), catIds = new LinkedHashSet<>();
        for (Product p : found) {
            min = Math.min(min, Double.parseDouble(p.price));
            max = Math.max(max, Double.parseDouble(p.price));
            colourIds.addAll(p.colours);
            if (p.manufacturer != null) brands.add(p.manufacturer);
            catIds.addAll(p.categories);
        }
        List<Object> colours = new ArrayList<>(), categories = new ArrayList<>();
        for (Colour c : state.colours) {
            if (colourIds.contains(c.option_value_id)) colours.add(c);
        }
        for (Category c : state.categories) {
            if (catIds.contains(c.category_id)) categories.add(json("category_id", c.category_id, "name", c.name));
        }
        return json("success", true, "message", found.size() + " products", "filter_data", Arrays.asList(
                json("color", colours),
                json("min_price", String.valueOf((int) Math.floor(min)), "max_price", String.valueOf((int) Math.ceil(max))),
                json("currency", state.currency),
                json("brands", brands),
                json("categories", categories)));
    }

    // The customer's placed orders, newest first.
    Object orders(Req req) {
        if (customerById(req.param("customer_id")) == null) {
            return json("success", false, "message", "Customer not found.");
        }
        List<Object> list = new ArrayList<>();
        for (Order o : state.orders) {
            if (o.customer_id.equals(req.param("customer_id"))) {
                list.add(0, json("order_id", o.order_id, "status", o.status, "date_added", o.date_added,
                        "order_info", json("products", o.products, "totals", o.totals)));
            }
        }
        if (list.isEmpty()) return json("success", false, "message", "You have not placed any orders yet.");
        return json("success", true, "message", list.size() + " orders", "orders", list);
    }

    // ---- checkout (per session: the cookie the app's CookieManager sends back) ----
    Checkout checkout(Req req) {
        return state.checkouts.computeIfAbsent(req.session, k -> new Checkout());
    }

    Method method(List<Method> methods, String code) {
        for (Method m : methods) if (m.code.equals(code)) return m;
        return null;
    }

    String money(double v) {
        return (v < 0 ? "-" : "") + state.currency + String.format(Locale.US, "%.2f", Math.abs(v));
    }

    // The unit price of a cart line: the special price when there is one, plus the chosen options' prices.
    double unitPrice(CartItem i) {
        Product p = product(i.product_id);
        double price = Double.parseDouble("false".equals(p.special) ? p.price : p.special);
        for (Option o : p.options) {
            for (OptionValue v : o.product_option_value) {
                if (v.product_option_value_id.equals(i.option.get(o.product_option_id))) price += Double.parseDouble(v.price);
            }
        }
        return price;
    }

    // Checks common to the checkout steps; null when the customer may go on.
    Object checkoutRefusal(String customerId) {
        if (customerById(customerId) == null) return json("success", false, "message", "Customer not found.");
        if (cart(customerId).isEmpty()) return json("success", false, "message", "Your shopping cart is empty!");
        return null;
    }

    Object shippingMethods(Req req) {
        Object refusal = checkoutRefusal(req.param("customer_id"));
        if (refusal != null) return refusal;
        if (req.param("address_id").isEmpty()) return json("success", false, "message", "Please choose a delivery address.");
        Checkout c = checkout(req);
        c.customer_id = req.param("customer_id");
        c.address_id = req.param("address_id");
        if (state.shipping_methods.isEmpty()) return json("success", true, "message", "No shipping methods are available for this address.");
        List<Object> methods = new ArrayList<>();
        for (Method m : state.shipping_methods) {
            methods.add(json("title", m.title, "quote", json("flat", json("code", m.code, "title", m.title,
                    "cost", m.cost, "text", money(Double.parseDouble(m.cost)))),
                    "sort_order", String.valueOf(methods.size() + 1), "error", false));
        }
        return json("success", true, "message", methods.size() + " shipping methods", "shipping_methods", methods, "time_taken", 0.0);
    }

    Object submitShippingMethod(Req req) {
        Object refusal = checkoutRefusal(req.param("customer_id"));
        if (refusal != null) return refusal;
        if (method(state.shipping_methods, req.param("shipping_method")) == null) {
            return json("success", false, "message", "Warning: Shipping method required!");
        }
        Checkout c = checkout(req);
        c.customer_id = req.param("customer_id");
        c.address_id = req.param("address_id");
        c.shipping_method = req.param("shipping_method");
        return json("success", true, "message", "Shipping method saved.");
    }

    Object paymentMethods(Req req) {
        Checkout c = checkout(req);
        if (c.shipping_method == null) return json("success", false, "message", "Warning: Shipping method required!");
        List<Object> methods = new ArrayList<>();
        for (Method m : state.payment_methods) methods.add(json("code", m.code, "title", m.title));
        return json("success", true, "message", methods.size() + " payment methods", "payment_methods", methods);
    }

    // Products, totals and the order action of the customer's cart with the chosen shipping and payment.
    Object submitPaymentMethod(Req req) {
        Object refusal = checkoutRefusal(req.param("customer_id"));
        if (refusal != null) return refusal;
        Checkout c = checkout(req);
        Method shipping = c.shipping_method == null ? null : method(state.shipping_methods, c.shipping_method);
        if (shipping == null) return json("success", false, "message", "Warning: Shipping method required!");
        if (method(state.payment_methods, req.param("payment_method")) == null) {
            return json("success", false, "message", "Warning: Payment method required!");
        }
        c.payment_method = req.param("payment_method");
        List<OrderProduct> products = orderProducts(req.param("customer_id"));
        List<Total> totals = totals(req.param("customer_id"), shipping, "");
        return json("success", true, "message", "Payment method saved.", "data", json(
                "products", products, "totals", totals, "complete_total", totals.get(totals.size() - 1).text,
                "payment", json("action", "cod".equals(c.payment_method) ? url() + "checkout/confirmorder" : "", "webview", false),
                "payment_method", c.payment_method));
    }

    List<OrderProduct> orderProducts(String customerId) {
        List<OrderProduct> products = new ArrayList<>();
        for (CartItem i : cart(customerId)) {
            Product p = product(i.product_id);
            OrderProduct op = new OrderProduct();
            op.product_id = p.product_id;
            op.name = p.name;
            op.model = p.model;
            op.thumb = url() + p.thumb;
            op.quantity = String.valueOf(i.quantity);
            op.price = money(unitPrice(i));
            op.total = money(unitPrice(i) * i.quantity);
            products.add(op);
        }
        return products;
    }

    // Sub-Total, the coupon's discount when there is one, shipping, Total.
    List<Total> totals(String customerId, Method shipping, String couponCode) {
        double sub = 0;
        for (CartItem i : cart(customerId)) sub += unitPrice(i) * i.quantity;
        List<Total> totals = new ArrayList<>();
        totals.add(total("Sub-Total", sub));
        double discount = 0;
        for (Coupon k : state.coupons) {
            if (k.code.equalsIgnoreCase(couponCode)) {
                discount = Math.round(sub * k.percent) / 100.0;
                totals.add(total("Coupon (" + k.code + ")", -discount));
            }
        }
        totals.add(total(shipping.title, Double.parseDouble(shipping.cost)));
        totals.add(total("Total", sub - discount + Double.parseDouble(shipping.cost)));
        return totals;
    }

    Total total(String title, double v) {
        Total t = new Total();
        t.title = title;
        t.text = money(v);
        return t;
    }

    // The cash-on-delivery order action: places the order from the cart and empties the cart.
    Object confirmOrder(Req req) {
        Object refusal = checkoutRefusal(req.param("customer_id"));
        if (refusal != null) return refusal;
        Method shipping = method(state.shipping_methods, req.param("shipping_method"));
        if (shipping == null) return json("success", false, "message", "Warning: Shipping method required!");
        if (!"cod".equals(req.param("payment_method"))) {
            return json("success", false, "message", "Warning: " + req.param("payment_method") + " orders are placed on payment.");
        }
        String coupon = req.param("coupon").trim();
        boolean known = coupon.isEmpty();
        for (Coupon k : state.coupons) known |= k.code.equalsIgnoreCase(coupon);
        if (!known) return json("success", false, "message", "Warning: Coupon is either invalid, expired or reached its usage limit!");
        Order o = new Order();
        int last = 0;
        for (Order x : state.orders) last = Math.max(last, Integer.parseInt(x.order_id));
        o.order_id = String.valueOf(last + 1);
        o.customer_id = req.param("customer_id");
        o.status = "Pending";
        o.date_added = LocalDate.now().toString();
        o.payment_method = "cod";
        o.shipping_method = shipping.code;
        o.address_id = req.param("address_id");
        o.coupon = coupon;
        o.products = orderProducts(o.customer_id);
        o.totals = totals(o.customer_id, shipping, coupon);
        state.orders.add(o);
        cart(o.customer_id).clear();
        return json("success", true, "message", "Your order #" + o.order_id + " has been placed!", "order_id", o.order_id);
    }

    // ---- billing stand-in: no payment is ever taken ----
    Object createStripeIntent(Req req) {
        // No payment intent is made. The reply is always status 402, with client_secret and
        // publishable_key both null, whereas creating a PaymentIntent with Stripe returns an
        // intent that carries a client_secret.
        Map<String, String> parts = multipart(req);
        return new Reply(402, json("success", false, "message", "No payment intent for " + parts.get("billamount")
                + " (customer " + parts.get("cartid") + "): card payments are not taken here.",
                "client_secret", null, "publishable_key", null));
    }

    Object ephemeralKey(Req req) {
        // No ephemeral key is issued. The reply is always status 402 and carries no key, whereas
        // Stripe's ephemeral key endpoint returns a key object with a secret for the given
        // customer.
        return new Reply(402, json("success", false, "message",
                "No ephemeral key for customer " + req.param("customer_id") + ": card payments are not taken here."));
    }

    Object stripeConfirm(Req req) {
        // This route always reports that no payment arrived and places no order, so a card
        // checkout never completes. Only cash on delivery through confirmOrder adds an order to
        // state.orders.
        return json("success", false, "message", "No payment received for customer " + req.param("userid") + ": order not placed.");
    }

    // The form parts of a multipart/form-data body.
    static Map<String, String> multipart(Req req) {
        Map<String, String> parts = new LinkedHashMap<>();
        Matcher m = Pattern.compile("name=\"([^\"]+)\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--")
                .matcher(new String(req.body, StandardCharsets.UTF_8));
        while (m.find()) parts.put(m.group(1), m.group(2));
        return parts;
    }
}
