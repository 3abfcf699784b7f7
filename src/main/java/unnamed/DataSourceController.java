package unnamed;

/**
 * A page's content that is given the data its flow shares.
 */
public interface DataSourceController {
	void setDataSource(Object dataSource);
}
