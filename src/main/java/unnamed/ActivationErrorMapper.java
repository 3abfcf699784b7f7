/*
 * Turns a numeric activation error code into the string resource id of its user message. Only the
 * last three digits of the code count; they pick an entry in mapTable, and that entry's category
 * (0 to 8) picks one of nine messages.
 */
package unnamed;

import com.quanorix.ems2.R;

public class ActivationErrorMapper
{
	public static int getErrorMessageId(int errorCode)
	{
		// table entry 0 belongs to code 1
		int idxShift = errorCode % 1000 - 1;
		int msgIdx;
		// An index outside the table falls back to entry 0, whose category 0 gives the generic
		// message. This covers codes ending in 000, codes ending in 171 to 999, and negative
		// codes, whose Java remainder is negative.
		switch (mapTable[idxShift < 0 || idxShift >= mapTable.length ? 0 : idxShift]) {
			case 1:
				msgIdx = R.string.activation_error_01;
				break;
			case 2:
				msgIdx = R.string.activation_error_02;
				break;
			case 3:
				msgIdx = R.string.activation_error_03;
				break;
			case 4:
				msgIdx = R.string.activation_error_04;
				break;
			case 5:
				msgIdx = R.string.activation_error_05;
				break;
			case 6:
				msgIdx = R.string.activation_error_06;
				break;
			case 7:
				msgIdx = R.string.activation_error_07;
				break;
			case 8:
				msgIdx = R.string.activation_error_08;
				break;
			// Category 0, or any value with no case here, yields activation_error_00.
			default:
				msgIdx = R.string.activation_error_00;
				break;
		}
		return msgIdx;
	}

	/**
	 * Holds 170 categories, one per code from 1 to 170 in order, so entry n-1 belongs to code n.
	 */
	private static int[] mapTable = {
			// codes 1-50
			0, 1, 1, 0, 0,
			0, 0, 1, 0, 5,
			5, 0, 5, 1, 5,
			4, 7, 5, 3, 7,
			5, 5, 1, 3, 1,
			5, 4, 4, 1, 1,
			1, 4, 1, 1, 7,
			7, 3, 7, 3, 7,
			7, 3, 7, 3, 7,
			7, 3, 7, 3, 0,

			// codes 51-100
			7, 7, 3, 7, 3,
			1, 1, 5, 5, 7,
			7, 3, 7, 3, 5,
			5, 4, 5, 1, 1,
			1, 0, 0, 0, 5,
			5, 5, 0, 5, 0,
			7, 7, 5, 7, 3,
			4, 7, 7, 3, 7,
			3, 5, 4, 7, 5,
			4, 5, 4, 1, 7,

			// codes 101-150
			5, 2, 7, 7, 4,
			7, 7, 7, 3, 3,
			7, 8, 2, 1, 1,
			5, 5, 5, 5, 7,
			7, 3, 7, 2, 5,
			2, 6, 6, 6, 6,
			3, 5, 2, 2, 5,
			5, 7, 1, 5, 5,
			3, 7, 5, 7, 5,
			5, 5, 5, 5, 3,

			// codes 151-170
			5, 5, 5, 5, 1,
			7, 5, 5, 5, 5,
			5, 1, 2, 2, 2,
			2, 5, 5, 7, 3,
	};

}
