/*
 * Snapshot of any scenario's name and steps; ScenarioOutlineDto also uses it for each row run.
 */
package tw.zalvalin.ezspec.report;

import java.util.List;

import tw.zalvalin.ezspec.keyword.Scenario;

public record ScenarioDto(String name, List<StepDto> stepDtos) implements SpecificationElementDto {

    public static ScenarioDto of(Scenario scenario) {
        return new ScenarioDto(scenario.getName(), StepDto.of(scenario.getSteps()));
    }
}
