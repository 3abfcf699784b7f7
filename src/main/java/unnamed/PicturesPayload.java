package unnamed;

import android.util.Base64;

import com.quanorix.ems2.nativeapi.ecp.ECPMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends pictures to the portal, each JPEG file Base64-encoded; a file that cannot be read is left
 * out. Kept for resending while the server is unreachable.
 */
public class PicturesPayload extends RdmRequest {

	private final List<PictureData> pictures;

	public PicturesPayload(RdmRequestCallback callback, List<PictureData> pictures) {
		super(callback, 1);
		this.pictures = new ArrayList<PictureData>(pictures);
	}

	@Override
	protected String buildPayload(ECPMessage.Section request) {
		ECPMessage.Section payload = request.addChild("pictures");
		for (PictureData picture : pictures) {
			byte[] data = read(picture.getPath());
			if (data != null) {
				payload.addChild("picture").addValue("time", picture.getTime())
						.addValue("jpeg", Base64.encodeToString(data, Base64.NO_WRAP));
			}
		}
		return "pictures";
	}

	private static byte[] read(String path) {
		File file = new File(path);
		byte[] data = new byte[(int) file.length()];
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				int read = 0;
				while (read < data.length) {
					int count = in.read(data, read, data.length - read);
					if (count < 0) {
						return null;
					}
					read += count;
				}
			} finally {
				in.close();
			}
			return data;
		} catch (IOException e) {
			return null;
		}
	}
}
