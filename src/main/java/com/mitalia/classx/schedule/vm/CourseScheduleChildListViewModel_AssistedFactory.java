/*
 * Creates CourseScheduleChildListViewModel for Hilt's ViewModel factory, taking a
 * ScheduleRepository from the injected provider each time create is called.
 */
package com.mitalia.classx.schedule.vm;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import app.schedule.repository.ScheduleRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class CourseScheduleChildListViewModel_AssistedFactory implements ViewModelAssistedFactory<CourseScheduleChildListViewModel> {
  private final Provider<ScheduleRepository> repositoryProvider;

  @Inject
  public CourseScheduleChildListViewModel_AssistedFactory(Provider<ScheduleRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @NonNull
  @Override
  public CourseScheduleChildListViewModel create(@NonNull SavedStateHandle handle) {
    // The SavedStateHandle is not passed on; each call does a fresh get(), and the provider's
    // scope decides whether repositories are shared.
    return new CourseScheduleChildListViewModel(repositoryProvider.get());
  }
}
