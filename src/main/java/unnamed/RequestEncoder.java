package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Writes a customer care request as an HTML form body.
 */
public class RequestEncoder {

    public static String encode(CareRequest request, LicenseManager.LicenseType licenseType) {
        StringBuilder body = new StringBuilder();
        append(body, "licenseKey", request.getLicenseKey());
        append(body, "name", request.getName());
        append(body, "company", request.getCompany());
        append(body, "category", request.getCategory());
        append(body, "subject", request.getSubject());
        append(body, "message", request.getMessage());
        append(body, "source", request.getSource());
        append(body, "email", request.getContactEmail());
        append(body, "licenseType", licenseType == null ? null : licenseType.name());
        return body.toString();
    }

    private static void append(StringBuilder body, String name, String value) {
        if (body.length() > 0) {
            body.append('&');
        }
        try {
            body.append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
