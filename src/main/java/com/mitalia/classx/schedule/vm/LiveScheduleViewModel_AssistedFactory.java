/*
 * Creates LiveScheduleViewModel for Hilt's ViewModel factory, taking a ScheduleListRepository from
 * the injected provider on every create call.
 */
package com.mitalia.classx.schedule.vm;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import app.schedule.repository.ScheduleListRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class LiveScheduleViewModel_AssistedFactory implements ViewModelAssistedFactory<LiveScheduleViewModel> {
  private final Provider<ScheduleListRepository> repositoryProvider;

  @Inject
  public LiveScheduleViewModel_AssistedFactory(Provider<ScheduleListRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @NonNull
  @Override
  public LiveScheduleViewModel create(@NonNull SavedStateHandle handle) {
    // The SavedStateHandle is ignored; each call asks the provider anew, and its scope decides
    // whether instances repeat.
    return new LiveScheduleViewModel(repositoryProvider.get());
  }
}
