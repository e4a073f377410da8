/*
 * Pairs a step's outcome with its failure message; Step replaces the whole Result on each run.
 * toString gives only the outcome's name, such as "Failure", which the tests compare against.
 */
package tw.zalvalin.ezspec.keyword;

public class Result {

    private final StepExecutionOutcome executionOutcome;
    private final String failureMessage;

    public Result(StepExecutionOutcome executionOutcome, String failureMessage) {
        this.executionOutcome = executionOutcome;
        this.failureMessage = failureMessage;
    }

    public StepExecutionOutcome getExecutionOutcome() {
        return executionOutcome;
    }

    /**
     * Never null: "" when there is no message.
     */
    public String getFailureMessage() {
        return failureMessage;
    }

    @Override
    public String toString() {
        return executionOutcome.name();
    }
}
