/*
 * Exports an outline in three parts: its raw steps, which still hold placeholders; its example
 * tables as text; and one ScenarioDto per row run. Feature.execute runs only the row copies, so
 * the raw steps keep whatever outcome they had before.
 */
package tw.zalvalin.ezspec.report;

import java.util.List;

import tw.zalvalin.ezspec.keyword.ScenarioOutline;

public record ScenarioOutlineDto(String name, List<StepDto> rawStepDtos, List<ExampleDto> allExampleDtos,
                                 List<ScenarioDto> runtimeScenarioDtos) implements SpecificationElementDto {

    public static ScenarioOutlineDto of(ScenarioOutline scenarioOutline) {
        return new ScenarioOutlineDto(scenarioOutline.getName(), StepDto.of(scenarioOutline.getSteps()),
                scenarioOutline.getAllExamples().stream().map(ExampleDto::of).toList(),
                scenarioOutline.getRuntimeScenarios().stream().map(ScenarioDto::of).toList());
    }
}
