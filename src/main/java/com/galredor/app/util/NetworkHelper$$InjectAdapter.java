package com.galredor.app.util;

import com.galredor.app.ApplicationClass;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
* DO NOT EDIT, AUTO-GENERATED FILE.
*/
public final class NetworkHelper$$InjectAdapter extends Binding<NetworkHelper> implements Provider<NetworkHelper>, MembersInjector<NetworkHelper> {
	private Binding<ApplicationClass> applicationClass;

	public NetworkHelper$$InjectAdapter() {
		super("com.galredor.app.util.NetworkHelper", "members/com.galredor.app.util.NetworkHelper", false, NetworkHelper.class);
	}
	
	@Override
	public void attach(Linker linker) {
		applicationClass = (Binding<ApplicationClass>) linker.requestBinding("com.galredor.app.ApplicationClass",  NetworkHelper.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(applicationClass);
	}

	@Override
	public NetworkHelper get() {
		NetworkHelper result = new NetworkHelper();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(NetworkHelper object) {
		object.applicationClass = applicationClass.get();
	}

}
