// Stand-in backend, catalogue part: the files its replies link to, made on request: the trip
// attachments (PDF).
package weilv.server;

import java.nio.charset.StandardCharsets;

final class CatalogueFiles {

    private CatalogueFiles() {
    }

    /** A one-page PDF whose page names the trip. */
    static byte[] pdf(String title) {
        // Standard fonts hold no Chinese, so the page carries the title as UTF-16 hex in its info.
        StringBuilder hex = new StringBuilder("FEFF");
        for (char c : title.toCharArray()) {
            hex.append(String.format("%04X", (int) c));
        }
        String content = "BT /F1 18 Tf 72 720 Td (Trip schedule) Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Title <" + hex + "> >>",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R /Info 6 0 R >>\n")
                .append("startxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
