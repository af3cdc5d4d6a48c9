/*
 * Hilt assisted factory that builds ChooseCourseDateViewModel from an injected provider of
 * ReserveRepository.
 */
package com.mitalia.classx.course.vm;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import app.course.provider.ReserveRepository;

import javax.inject.Inject;

import javax.inject.Provider;

public final class ChooseCourseDateViewModel_AssistedFactory implements ViewModelAssistedFactory<ChooseCourseDateViewModel> {
  private final Provider<ReserveRepository> provider;

  @Inject
  public ChooseCourseDateViewModel_AssistedFactory(Provider<ReserveRepository> provider) {
    this.provider = provider;
  }

  @NonNull
  @Override
  public ChooseCourseDateViewModel create(@NonNull SavedStateHandle arg0) {
    // The repository is taken from the provider on each create call, not when the factory is
    // injected.
    return new ChooseCourseDateViewModel(provider.get());
  }
}
