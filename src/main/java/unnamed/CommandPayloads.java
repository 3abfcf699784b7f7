package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPMessage;

/**
 * Payloads carried by remote management commands.
 */
public class CommandPayloads {

	/**
	 * Generic payload: two strings and a number, any of which may be absent.
	 */
	public static class Payload {

		private final String first;
		private final String second;
		private final String number;

		public Payload(String first, String second, String number) {
			this.first = first;
			this.second = second;
			this.number = number;
		}

		public String getFirst() {
			return first;
		}

		public String getSecond() {
			return second;
		}

		/**
		 * @return the number, or the default when it is absent or no number
		 */
		public long getNumber(long defaultValue) {
			return TextUtils2.toLong2(number, defaultValue);
		}
	}

	/**
	 * Reads the payload of one command section of an action reply.
	 */
	public static Payload read(ECPMessage.Section command) {
		return new Payload(command.getValue("first"), command.getValue("second"), command.getValue("number"));
	}
}
