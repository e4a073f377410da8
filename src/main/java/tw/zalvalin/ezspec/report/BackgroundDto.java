/*
 * Snapshot of a background's name and steps, with outcomes as they stand when of is called.
 */
package tw.zalvalin.ezspec.report;

import java.util.List;

import tw.zalvalin.ezspec.keyword.Background;

public record BackgroundDto(String name, List<StepDto> stepDtos) {

    public static BackgroundDto of(Background background) {
        return new BackgroundDto(background.getName(), StepDto.of(background.steps()));
    }
}
