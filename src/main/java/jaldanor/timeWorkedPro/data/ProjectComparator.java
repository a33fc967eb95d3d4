/*
 * Orders projects by id with String.compareTo, so uppercase ids sort before lowercase ones.
 */
package jaldanor.timeWorkedPro.data;

import java.util.Comparator;

class ProjectComparator implements Comparator<Project> {
	final ProjectManager manager;

	ProjectComparator(ProjectManager manager) {
		this.manager = manager;
	}

	@Override
	public int compare(Project a, Project b) {
		return a.getId().compareTo(b.getId());
	}
}
