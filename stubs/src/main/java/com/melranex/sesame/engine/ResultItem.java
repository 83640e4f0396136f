// Stand-in for the missing platform: one cell of engine results.
package com.melranex.sesame.engine;

import com.melranex.util.ArgumentChecker;
import com.melranex.util.result.Result;

/**
 * One cell of engine results: the result of one column for one input.
 */
public final class ResultItem {

  private final Result<?> _result;

  /**
   * @param result  the result, not null
   */
  public ResultItem(Result<?> result) {
    _result = ArgumentChecker.notNull(result, "result");
  }

  public Result<?> getResult() {
    return _result;
  }

  @Override
  public String toString() {
    return "ResultItem[" + _result + "]";
  }
}
