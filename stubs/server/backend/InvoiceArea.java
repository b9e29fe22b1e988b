/*
 * 后端替身服务器：发票接口 user/bill/...（发票记录分页、重发邮件、重开检查、提交开票）。
 * 发票由 stubs/data/invoices.json 初始化，每张属于一个用户（userId）；pdfUrls 存 stubs/data/files/ 下的文件名，
 * 答复时给出完整地址。状态：0 开票中、1 已开票、2 重开票、3 已作废、4 发票冲红、5 发票失败。
 * 提交的开票信息存回发票，重开的发票转为重开票，开票失败后再次开票的转为开票中。邮件不真发，打印到服务器日志。
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class InvoiceArea {

    static final String[] STATUS = {"开票中", "已开票", "重开票", "已作废", "发票冲红", "发票失败"};

    private final List<JsonObject> invoices = new ArrayList<>();

    private InvoiceArea() throws IOException {
        for (JsonElement invoice : Store.load("invoices.json").getAsJsonArray()) {
            invoices.add(invoice.getAsJsonObject());
        }
    }

    static void register(Map<String, Api.Endpoint> routes, Store store) throws IOException {
        InvoiceArea area = new InvoiceArea();
        routes.put("user/bill/list", area::list);
        routes.put("user/bill/sendMail", area::sendMail);
        routes.put("user/bill/reopen/check", area::check);
        routes.put("user/bill/submit", area::submit);
    }

    //该用户的发票，新的在前，按 pageNo（从 1 起）与 pageSize 分页
    Object list(Api.Request request) throws Api.Fail {
        int userId = request.user().get("id").getAsInt();
        List<JsonObject> mine = new ArrayList<>();
        for (int i = invoices.size() - 1; i >= 0; i--) {
            if (invoices.get(i).get("userId").getAsInt() == userId) {
                mine.add(invoices.get(i));
            }
        }
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject mineOne : Api.page(mine, request, "pageNo")) {
            JsonObject invoice = mineOne.deepCopy();
            String statusStr = STATUS[invoice.get("status").getAsInt()];
            invoice.addProperty("statusStr", statusStr);
            if (!invoice.has("reasons")) {
                invoice.addProperty("reasons", statusStr);
            }
            if (invoice.get("pdfUrls").isJsonPrimitive()) {
                invoice.addProperty("pdfUrls", BackendServer.baseUrl() + "files/" + invoice.get("pdfUrls").getAsString());
            }
            page.add(invoice);
        }
        JsonObject data = new JsonObject();
        data.add("invoiceList", Api.GSON.toJsonTree(page));
        return data;
    }

    //把已开出的发票（已开票、发票冲红）发到 email；没有可发的电子发票时 data 为 false
    Object sendMail(Api.Request request) throws Api.Fail {
        JsonObject invoice = find(request.user(), "swno", request.get("serialNumber"));
        String email = mail(request.get("email"));
        int status = invoice.get("status").getAsInt();
        if (status != 1 && status != 4) {
            return false;
        }
        System.out.println("[mail] " + email + ": 电子发票 " + invoice.get("swno").getAsString() + " "
                + BackendServer.baseUrl() + "files/" + invoice.get("pdfUrls").getAsString());
        return true;
    }

    //只有已开票的发票可以重开
    Object check(Api.Request request) throws Api.Fail {
        JsonObject invoice = find(request.user(), "id", request.get("invoiceId"));
        int status = invoice.get("status").getAsInt();
        if (status != 1) {
            throw new Api.Fail("00001", "该发票状态为" + STATUS[status] + "，不能重新开票");
        }
        return true;
    }

    //type "2" 重开已开票的发票（按 invoiceId），"1" 开票失败后再次开票（按 orderNumber）；存下新的抬头与邮箱
    Object submit(Api.Request request) throws Api.Fail {
        JsonObject user = request.user();
        boolean reopen = "2".equals(request.get("type"));
        JsonObject invoice = reopen ? find(user, "id", request.get("invoiceId")) : find(user, "orderIds", request.get("orderNumber"));
        if (invoice.get("status").getAsInt() != (reopen ? 1 : 5)) {
            throw new Api.Fail("00001", "该发票状态为" + STATUS[invoice.get("status").getAsInt()] + "，不能" + (reopen ? "重新开票" : "再次开票"));
        }
        int titleType = "3".equals(request.get("custType")) ? 3 : 1;
        String title = request.get("custName");
        if (title == null || title.trim().isEmpty() || titleType == 1 && (request.get("custTaxNo") == null || request.get("custTaxNo").trim().isEmpty())) {
            throw new Api.Fail("00001", titleType == 1 ? "请填写发票抬头与企业税号" : "请填写发票抬头");
        }
        invoice.addProperty("email", mail(request.get("email")));
        invoice.addProperty("titleType", titleType);
        invoice.addProperty("title", title.trim());
        invoice.addProperty("dutyParagraph", titleType == 1 ? request.get("custTaxNo").trim() : "");
        invoice.addProperty("remark", request.get("invoMemo"));
        invoice.addProperty("custAddr", request.get("custAddr"));
        invoice.addProperty("custPhone", request.get("custPhone"));
        invoice.addProperty("custBankAccount", request.get("custBank"));
        invoice.addProperty("account", request.get("account"));
        invoice.addProperty("status", reopen ? 2 : 0);
        invoice.remove("reasons");
        return true;
    }

    private JsonObject find(JsonObject user, String field, String value) throws Api.Fail {
        for (JsonObject invoice : invoices) {
            if (invoice.get("userId").getAsInt() == user.get("id").getAsInt() && invoice.get(field).getAsString().equals(value)) {
                return invoice;
            }
        }
        throw new Api.Fail("00001", "发票不存在");
    }

    private static String mail(String email) throws Api.Fail {
        if (email == null || !email.trim().matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            throw new Api.Fail("00001", "邮箱格式不正确");
        }
        return email.trim();
    }
}
