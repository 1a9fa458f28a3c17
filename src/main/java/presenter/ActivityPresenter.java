package presenter;

/**
 * Marker for presenters. The screens' presenter contracts extend it, and an MVP activity or
 * fragment is typed with the contract of the presenter bound to it.
 */
public interface ActivityPresenter {
}
