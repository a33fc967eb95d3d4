package jaldanor.timeWorkedPro.data;

/** Receives the task picked for an action in the project manager's dialogs (null clears it). */
public interface EntrySaveListener
{
	/**
	 * A null task means the selection was cleared.
	 */
	void onSelected(Task task);
}
