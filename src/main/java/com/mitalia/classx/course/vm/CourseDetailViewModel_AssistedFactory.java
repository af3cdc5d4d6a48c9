/*
 * Hilt assisted factory that builds CourseDetailViewModel from an injected provider of
 * CourseRepository.
 */
package com.mitalia.classx.course.vm;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import app.course.provider.CourseRepository;

import javax.inject.Inject;

import javax.inject.Provider;

public final class CourseDetailViewModel_AssistedFactory implements ViewModelAssistedFactory<CourseDetailViewModel> {
  private final Provider<CourseRepository> provider;

  @Inject
  public CourseDetailViewModel_AssistedFactory(Provider<CourseRepository> provider) {
    this.provider = provider;
  }

  @NonNull
  @Override
  public CourseDetailViewModel create(@NonNull SavedStateHandle arg0) {
    // The repository is taken from the provider on each create call, not at injection.
    return new CourseDetailViewModel(provider.get());
  }
}
