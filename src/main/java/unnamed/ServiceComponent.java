package unnamed;

/**
 * Marks a worker that talks to one of the product's web services.
 */
public interface ServiceComponent {
}
