package art.client.gost.interfaces;

/** A state of a detection: its value, the action that leads to it and where it can go */
public interface IDetectionState<T> {

	int getStateValue();

	String getActionName();

	IDetectionState[] getAllowedTransitions(T detection);

	IDetectionState getTransition();

	String getFilter();
}
