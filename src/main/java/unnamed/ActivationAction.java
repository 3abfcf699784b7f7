/*
 * A page command that carries the activation page class to open, using that class's name as the
 * command name.
 */
package unnamed;

public class ActivationAction extends PageCommand {

	private Class<? extends ActivationPage>	activationClass;

	public ActivationAction(Class<? extends ActivationPage> activationClass) {
		super(activationClass.getName(), true);
		this.activationClass = activationClass;
	}

	public Class<? extends ActivationPage> getActivationClass() {
		return activationClass;
	}

}
