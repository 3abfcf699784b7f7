package unnamed;

/**
 * What the version server is told of the running application.
 */
public class VersionRequestData {

    private final String version;
    private final String productType;
    private final long dealCode;
    private final long partnerId;
    private final String publicResellerId;
    private final String cpu;

    public VersionRequestData(String version, String productType, long dealCode, long partnerId,
                              String publicResellerId, String cpu) {
        this.version = version;
        this.productType = productType;
        this.dealCode = dealCode;
        this.partnerId = partnerId;
        this.publicResellerId = publicResellerId;
        this.cpu = cpu;
    }

    public String getVersion() {
        return version;
    }

    public String getProductType() {
        return productType;
    }

    public long getDealCode() {
        return dealCode;
    }

    public long getPartnerId() {
        return partnerId;
    }

    public String getPublicResellerId() {
        return publicResellerId;
    }

    public String getCpu() {
        return cpu;
    }
}
