/*
 * Parses a push packet "seatId,sectionId,sectionTag" into the seat it targets and the section to
 * refresh. sectionId packs a domain code in bits 8 to 15 and a section code in bits 0 to 7. The
 * section code chooses a configuration, action or DNS section, and for the DNS section the tag
 * packs a seat state and an enabled flag. Any failure leaves section null, which isUnparsed
 * reports.
 */
package unnamed;

import com.quanorix.ems2.core.rdm.RdmDomain;
import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftSeatState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeatIdInfo {

    public enum SeatSection { ACTION, CONFIGURATION, DNS_SELECTIVE_CONFIGURATION }

    private static final Pattern SEAT_ID_PATTERN = Pattern.compile("[0-9A-Fa-f-]+");

    private String seatId;
    private RdmDomain domain;
    private SeatSettings settings;
    private SeatSection section;
    private int sectionTag;
    private AntitheftSeatState seatState = AntitheftSeatState.NORMAL;
    private boolean dnsEnabled = false;

    public String getSeatId() {
        return seatId;
    }

    public SeatSection getSection() {
        return section;
    }

    public SeatSettings getSettings() {
        return settings;
    }

    public AntitheftSeatState getSeatState() {
        return seatState;
    }

    /**
     * A configuration section without settings also counts as unparsed.
     */
    public boolean isUnparsed() {
        return this.section == null ||
               this.section == SeatSection.CONFIGURATION && this.settings == null;
    }

    public static SeatIdInfo parse2(String message) {
        SeatIdInfo info = new SeatIdInfo();
        if (message != null) {
            // Runs of commas count as one separator and trailing empty parts are dropped, so
            // "ab12,,513,7" gives three parts. Any other count leaves the result unparsed.
            String[] data = message.split("[,]+"); // [seatId], [sectionId], [sectionTag]
            if (data.length == 3) {
                // Seat ids may hold only hex digits and hyphens.
                if (isValidSeatId(data[0])) {

                    // Stored before the numbers are checked, so a packet with bad numbers still
                    // reports its seat id.
                    info.seatId = data[0];

                    Integer sectionId = null, sectionTag = null;
                    try {
                        sectionId = Integer.valueOf(data[1]);
                        sectionTag = Integer.valueOf(data[2]);
                    } catch (NumberFormatException e) {
                        Logger.log(4, SeatIdInfo.class, new Object[]{"parse() number format exception: sectionId: " + data[1] + " sectionTag: " + data[2]});
                    }

                    // For example, sectionId 513 is 0x0201, which gives domain code 2 and section
                    // code 1, the global antitheft settings.
                    if (sectionId != null && sectionTag != null) {
                        info.domain =  toDomain(sectionId);

                        if (info.domain != null) {
                            applySection(info, sectionId, sectionTag);
                        }
                    }
                } else {
                    Logger.log(4, SeatIdInfo.class, new Object[]{"parse() not valid seatId: " + data[0]});
                }
            }
        }
        return info;
    }

    private static boolean isValidSeatId(String value) {
        Matcher matcher = SEAT_ID_PATTERN.matcher(value);
        return matcher.matches();
    }

    private static int getDomainCode(int id) {
        // A negative id such as -1 yields 255 here, which no domain matches.
        return (id >> 8) & 0xFF;
    }

    private static int getSectionCode(int id) {
        return id & 0xFF;
    }

    private static RdmDomain toDomain(int id) {
        RdmDomain encodedDomain = null;
        switch (getDomainCode(id)) {
            case 1:
                encodedDomain = RdmDomain.ESET_ACCOUNT;
                break;
            case 2: // Antitheft
                encodedDomain = RdmDomain.ANTITHEFT;
                break;
            case 3: // Parental control
                encodedDomain = RdmDomain.PARENTAL;
                break;
            default:
                Logger.log(4, SeatIdInfo.class, new Object[]{"parse() not valid domain: " + getDomainCode(id)});
                break;
        }
        return encodedDomain;
    }

    private static void applySection(SeatIdInfo info, Integer sectionId, Integer sectionTag) {
        // A section code outside these four cases leaves section null, so the info is unparsed.
        switch (getSectionCode(sectionId)) {
            case 0x01: // Global settings
                info.settings = SeatSettings.of(info.domain, true);
                info.section = SeatSection.CONFIGURATION;
                info.sectionTag = sectionTag;
                break;
            case 0x02: // Specific settings
                info.settings = SeatSettings.of(info.domain, false);
                info.section = SeatSection.CONFIGURATION;
                info.sectionTag = sectionTag;
                break;
            case 0x03: // Actions
                info.section = SeatSection.ACTION;
                info.sectionTag = sectionTag;
                break;
            case 0x80: // DNS based antitheft
                info.section = SeatSection.DNS_SELECTIVE_CONFIGURATION;
                // The low nibble of the tag is the seat state, and a next nibble of 1 enables DNS,
                // so tag 0x12 gives state value 2 with DNS enabled.
                info.seatState = toSeatState(sectionTag & 0x000F);
                info.dnsEnabled = ((sectionTag >> 4) & 0x000F) == 0x1;
                break;
        }
    }

    private static AntitheftSeatState toSeatState(int id) {
        return AntitheftSeatState.valueOf(id);
    }
}
