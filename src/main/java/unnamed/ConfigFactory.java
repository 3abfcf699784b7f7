package unnamed;

public class ConfigFactory {

	public static ItemConfig create(Controller start) {
		return new ItemConfig(start);
	}
}
