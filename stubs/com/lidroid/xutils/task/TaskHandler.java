// Stand-in for xUtils 2 (not served): what PauseOnScrollListener pauses and resumes.
package com.lidroid.xutils.task;

public interface TaskHandler {
	void pause();

	void resume();
}
