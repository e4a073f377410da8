/*
 * Copies a step's keyword, description and outcome name into plain public fields at the moment of
 * the call. A DTO built before Feature.execute therefore records Pending for steps that have not
 * run yet.
 */
package tw.zalvalin.ezspec.report;

import java.util.List;

import tw.zalvalin.ezspec.keyword.Step;

/**
 * Read as fields by AllFeatureJsonGenerator. stepExecutionOutcome holds the outcome's exact name.
 */
public class StepDto {
    public String keyword;
    public String description;
    public String stepExecutionOutcome;

    public static StepDto of(Step step) {
        StepDto stepDto = new StepDto();
        stepDto.keyword = step.getName();
        stepDto.description = step.description();
        stepDto.stepExecutionOutcome = step.getResult().getExecutionOutcome().name();
        return stepDto;
    }

    public static List<StepDto> of(List<Step> steps) {
        return steps.stream().map(StepDto::of).toList();
    }
}
