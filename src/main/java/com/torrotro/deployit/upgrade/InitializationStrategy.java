/*
 * Contract for running repository initializations, plus static helpers that find step classes
 * through ServiceLoader and keep those meant for a given repository type.
 */
package com.torrotro.deployit.upgrade;

import com.torrotro.deployit.server.api.upgrade.ApplicableRepoTypes;
import com.torrotro.deployit.server.api.upgrade.RepoType;
import com.torrotro.deployit.server.api.upgrade.RepositoryInitialization;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.core.annotation.AnnotationUtils;

public interface InitializationStrategy {

    Set<Class<? extends RepositoryInitialization>> findApplicableInitializerTypes();

    void doInitializations(List<RepositoryInitialization> initializations);

    static Set<Class<? extends RepositoryInitialization>> findApplicableInitializerTypes(RepoType repoType) {
        return findApplicableTypes(RepositoryInitialization.class, repoType);
    }

    /**
     * Reads provider classes from META-INF/services without instantiating them. It keeps a class
     * if it has no ApplicableRepoTypes annotation or if the annotation lists repoType: an
     * unannotated class is kept for any type, and one marked {JCR} only for JCR. findAnnotation
     * also searches interfaces, so an implementer of JcrUpgrade counts as JCR. The LinkedHashSet
     * keeps discovery order and drops duplicates.
     */
    static <T> Set<Class<? extends T>> findApplicableTypes(Class<T> apiType, RepoType repoType) {
        return ServiceLoader.load(apiType).stream().map(ServiceLoader.Provider::type).filter(type -> {
            ApplicableRepoTypes repoTypes = AnnotationUtils.findAnnotation(type, ApplicableRepoTypes.class);
            return repoTypes == null || List.of(repoTypes.value()).contains(repoType);
        }).collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
