/*
 * Creates CourseScheduleListViewModel for Hilt's ViewModel factory, taking a
 * CourseReserveRepository from the injected provider on each create call.
 */
package com.mitalia.classx.schedule.vm;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import app.schedule.repository.CourseReserveRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class CourseScheduleListViewModel_AssistedFactory implements ViewModelAssistedFactory<CourseScheduleListViewModel> {
  private final Provider<CourseReserveRepository> repositoryProvider;

  @Inject
  public CourseScheduleListViewModel_AssistedFactory(
      Provider<CourseReserveRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @NonNull
  @Override
  public CourseScheduleListViewModel create(@NonNull SavedStateHandle handle) {
    // The handle goes unused; each call does its own get(), and the provider's scope decides
    // whether the repository instance is shared.
    return new CourseScheduleListViewModel(repositoryProvider.get());
  }
}
