/*
 * Wraps an int result, here one of the TaskResult constants.
 */
package fr.eldelin.games.droidGui.task;

public final class ResultCode {
	public final int code;
	public ResultCode(int code) {
		this.code = code;
	}
}
