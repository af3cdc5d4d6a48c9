/*
 * Hilt assisted factory that creates CourseSummaryViewModel, passing it a CourseOverviewRepository
 * from the injected provider.
 */
package com.mitalia.classx.course.vm;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import app.course.provider.CourseOverviewRepository;

import javax.inject.Inject;

import javax.inject.Provider;

public final class CourseSummaryViewModel_AssistedFactory implements ViewModelAssistedFactory<CourseSummaryViewModel> {
  private final Provider<CourseOverviewRepository> provider;

  @Inject
  public CourseSummaryViewModel_AssistedFactory(Provider<CourseOverviewRepository> provider) {
    this.provider = provider;
  }

  @NonNull
  @Override
  public CourseSummaryViewModel create(@NonNull SavedStateHandle arg0) {
    // The repository is taken from the provider on each create call, not when the factory is
    // injected.
    return new CourseSummaryViewModel(provider.get());
  }
}
