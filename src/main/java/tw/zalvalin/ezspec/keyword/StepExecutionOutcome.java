/*
 * Outcome of a step; every step starts as Pending until it runs.
 */
package tw.zalvalin.ezspec.keyword;

public enum StepExecutionOutcome {
    Success, Failure, Pending
}
