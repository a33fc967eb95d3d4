package jaldanor.timeWorkedPro.data;

/** Notified when a task or a project is modified or removed in the project manager's dialogs. */
public interface ChangeListener
{
	/**
	 * Called after a task is modified or removed. The project overload covers projects.
	 */
	void onChanged(Task task);

	void onChanged(Project project);
}
