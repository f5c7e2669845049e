package com.syvitia.common;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Run shell utils.
 *
 */
public final class ShellUtils {

  /**
   * All members are static; any attempt to construct this class throws.
   */
  public ShellUtils() {
    throw new UnsupportedOperationException("u can't instantiate me...");
  }

  /**
   * execute shell command, default return result msg
   *
   * @param command command
   * @param isRoot whether need to run with root
   * @return execute shell result info
   * @see ShellUtils#execCommand(String[], boolean, boolean)
   */
  public static CommandResult execCommand(String command, boolean isRoot) {
    return execCommand(new String[] { command }, isRoot, true);
  }

  /**
   * execute shell commands, default return result msg
   *
   * @param commands command list
   * @param isRoot whether need to run with root
   * @return execute shell result info
   * @see ShellUtils#execCommand(String[], boolean, boolean)
   */
  public static CommandResult execCommand(List<String> commands, boolean isRoot) {
    // A null list becomes a null array, which ends with result -1 and both messages null.
    return execCommand(commands == null ? null : commands.toArray(new String[] {}), isRoot,
        true);
  }

  /**
   * execute shell commands, default return result msg
   *
   * @param commands command list
   * @param isRoot whether need to run with root
   * @return execute shell result info
   * @see ShellUtils#execCommand(String[], boolean, boolean)
   */
  public static CommandResult execCommand(String[] commands, boolean isRoot) {
    return execCommand(commands, isRoot, true);
  }

  /**
   * execute shell command
   *
   * @param command command
   * @param isRoot whether need to run with root
   * @param isNeedResultMsg whether need result msg
   * @return execute shell result info
   * @see ShellUtils#execCommand(String[], boolean, boolean)
   */
  public static CommandResult execCommand(String command, boolean isRoot,
      boolean isNeedResultMsg) {
    return execCommand(new String[] { command }, isRoot, isNeedResultMsg);
  }

  /**
   * execute shell commands
   *
   * @param commands command list
   * @param isRoot whether need to run with root
   * @param isNeedResultMsg whether need result msg
   * @return execute shell result info
   * @see ShellUtils#execCommand(String[], boolean, boolean)
   */
  public static CommandResult execCommand(List<String> commands, boolean isRoot,
      boolean isNeedResultMsg) {
    return execCommand(commands == null ? null : commands.toArray(new String[] {}),
        isRoot, isNeedResultMsg);
  }

  /**
   * execute shell commands
   *
   * @param commands command
   * @param isRoot whether need to run with root
   * @param isNeedResultMsg whether need result msg
   * @return <ul>
   * <li>if isNeedResultMsg is false, {@link CommandResult#successMsg} is null and
   * {@link CommandResult#errorMsg} is null.</li>
   * <li>{@link CommandResult#result} is the result of the execution</li>
   * </ul>
   */
  public static CommandResult execCommand(String[] commands, boolean isRoot,
      boolean isNeedResultMsg) {
    // -1 stays as the exit code when no status was obtained: null or empty commands, or a failure
    // before waitFor returns.
    int result = -1;
    if (commands == null || commands.length == 0) {
      return new CommandResult(result, null, null);
    }
    Process process = null;
    BufferedReader successResult = null;
    BufferedReader errorResult = null;
    StringBuilder successMsg = null;
    StringBuilder errorMsg = null;
    DataOutputStream os = null;
    try {
      // All commands go to one shell through its stdin, so state such as the working directory
      // carries from one command to the next. isRoot starts "su" instead of "sh".
      process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
      os = new DataOutputStream(process.getOutputStream());
      for (String command : commands) {
        // Null entries are skipped and never sent to the shell.
        if (command == null) {
          continue;
        }
        os.write(command.getBytes());
        os.writeBytes("\n");
        os.flush();
      }
      // The trailing exit ends the shell after the last command. Without it the shell keeps
      // waiting for input and waitFor never returns.
      os.writeBytes("exit\n");
      os.flush();
      if (isNeedResultMsg) {
        successMsg = new StringBuilder();
        errorMsg = new StringBuilder();
      }
      successResult =
          new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
      errorResult =
          new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
      String s;
      // The output is read to its end even when no message is wanted, so the shell never blocks
      // on a full pipe. Lines are appended without separators: "a\nb" comes back as "ab".
      while ((s = successResult.readLine()) != null) {
        if (isNeedResultMsg) {
          successMsg.append(s);
        }
      }
      while ((s = errorResult.readLine()) != null) {
        if (isNeedResultMsg) {
          errorMsg.append(s);
        }
      }
      // The shell's exit status is the status of the last command it ran.
      result = process.waitFor();
    } catch (Exception e) {
      // Failures are printed, not rethrown. The caller sees them only as result -1 or as null or
      // partial messages.
      e.printStackTrace();
    } finally {
      // This runs on every path: the streams are closed first, then the process is destroyed.
      CloseUtils.closeIO(os, successResult, errorResult);
      if (process != null) {
        process.destroy();
      }
    }
    // Both messages are null when isNeedResultMsg is false or when the readers were never created.
    return new CommandResult(result, successMsg == null ? null : successMsg.toString(),
        errorMsg == null ? null : errorMsg.toString());
  }

  /**
   * result of command
   * <ul>
   * <li>{@link CommandResult#result} means exit code of command</li>
   * <li>{@link CommandResult#successMsg} means success message of command result</li>
   * </ul>
   */
  public static class CommandResult {

    /**
     * result of command
     **/
    public int result;

    /**
     * success message of command result
     **/
    public String successMsg;

    /**
     * error message of command result
     **/
    public String errorMsg;

    public CommandResult(int result, String successMsg, String errorMsg) {
      this.result = result;
      this.successMsg = successMsg;
      this.errorMsg = errorMsg;
    }
  }
}
