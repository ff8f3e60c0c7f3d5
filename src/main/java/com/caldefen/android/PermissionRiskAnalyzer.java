/*
 * Scores an installed package by building a binary feature vector and reducing it to a
 * two-dimensional point. The features come from the package's requested permissions and, for the
 * exported model, also from intent actions, categories and a launcher flag. scanPackages queries
 * the package manager once per known action and indexes the matching components by package.
 * scorePackage takes that map, chooses the feature builder from the scorer's model kind and
 * returns the projected point in a PackageRisk. Both public methods turn runtime failures into an
 * empty map or null.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class PermissionRiskAnalyzer {
  private final Context context;
  /**
   * model decides which scorer getScorer builds and whether scanPackages does any work; the
   * default is LDA.
   */
  private final ModelKind model;
  private ModelHolder scorer;

  public PermissionRiskAnalyzer(Context context) {
    this(context, ModelKind.LDA);
  }

  public PermissionRiskAnalyzer(Context context, ModelKind modelChoice) {
    if (modelChoice == null) {
      throw new IllegalArgumentException("modelChoice must not be null");
    }
    // The application context is stored; the scorer constructor below stores the given context as
    // is.
    this.context = context.getApplicationContext();
    this.model = modelChoice;
  }

  public PermissionRiskAnalyzer(Context context, ModelHolder scorer) {
    // With a null scorer, the kind falls back to LDA and getScorer later builds a fresh scorer.
    this.model = (scorer != null) ? scorer.state.kind : ModelKind.LDA;
    this.context = context;
    this.scorer = scorer;
  }

  /**
   * Synchronized so that concurrent first calls create only one ModelHolder.
   */
  public synchronized ModelHolder getScorer() {
    if (scorer == null) {
      scorer = new ModelHolder(model);
    }
    return scorer;
  }

  public Map<String, ComponentResolver.PackageSets> scanPackages() {
    // Component data only feeds the exported model; every other kind returns an empty map without
    // touching the package manager.
    if (model != ModelKind.EXPORTED) {
      return Collections.emptyMap();
    }
    System.currentTimeMillis();
    try {
      PackageManager pm = context.getPackageManager();
      List<String> actionList = FeatureTable.listActionNames();
      ComponentResolver resolver = new ComponentResolver(pm, actionList);
      HashMap<String, Set<String>> actionsByPkg = new HashMap<>();
      HashMap<String, Set<String>> categoriesByPkg = new HashMap<>();

      for (String action : resolver.actions) {
        // Upper-case the last segment of the action name before querying
        int dot = action.lastIndexOf('.');
        String normalized;
        // For example, "android.intent.action.main" becomes "android.intent.action.MAIN". A name
        // with no dot, or ending in a dot, is left as is.
        if (dot < 0 || dot == action.length() - 1) {
          normalized = action;
        } else {
          String prefix = action.substring(0, dot + 1);
          String last = action.substring(dot + 1).toUpperCase(Locale.ROOT);
          normalized = prefix + last;
        }
        Intent intent = new Intent(normalized);
        // The maps record the unnormalized action name, so they hold names exactly as FeatureTable
        // lists them.
        ComponentResolver.indexComponents(
            resolver.queryActivities(intent), action, actionsByPkg, categoriesByPkg);
        ComponentResolver.indexComponents(
            resolver.queryReceivers(intent), action, actionsByPkg, categoriesByPkg);
        ComponentResolver.indexComponents(
            resolver.queryServices(intent), action, actionsByPkg, categoriesByPkg);
      }

      // A package may appear in only one of the two maps; the union gives each package an entry,
      // with an empty set for the missing side.
      Set<String> keys = new HashSet<>(actionsByPkg.keySet());
      keys.addAll(categoriesByPkg.keySet());

      // An initial capacity of twice the key count keeps the size under the default load factor
      // threshold, so filling the map never rehashes.
      HashMap<String, ComponentResolver.PackageSets> results = new HashMap<>((keys.size() << 1));
      for (String key : keys) {
        Set<String> first = actionsByPkg.get(key);
        Set<String> second = categoriesByPkg.get(key);
        if (first == null) {
          first = new HashSet<>();
        }
        if (second == null) {
          second = new HashSet<>();
        }
        results.put(key, new ComponentResolver.PackageSets(first, second));
      }
      // Callers cannot modify the map itself, but the sets inside it are the mutable ones built
      // above.
      Map<String, ComponentResolver.PackageSets> unmodifiable = Collections.unmodifiableMap(results);
      unmodifiable.size();
      System.currentTimeMillis();
      return unmodifiable;
    } catch (RuntimeException e) {
      return Collections.emptyMap();
    }
  }

  public PackageRisk scorePackage(
      ModelHolder scorer,
      PackageInfo packageInfo,
      boolean scorePermissionsOnly,
      Map<String, ComponentResolver.PackageSets> componentMap) {

    // A package with no info, or with no requested-permission array, gets no score.
    if (packageInfo == null) {
      return null;
    }
    String[] requestedPermissions = packageInfo.requestedPermissions;
    if (requestedPermissions == null) {
      return null;
    }
    String packageName = packageInfo.packageName;

    Set<String> actions;
    Set<String> categories;
    try {
      boolean hasLauncher;
      // With no package name, no component map, or no entry for this package, both sets are empty
      // and hasLauncher is false.
      if (packageName != null && componentMap != null) {
        ComponentResolver.PackageSets sets = componentMap.get(packageName);
        if (sets == null) {
          sets = new ComponentResolver.PackageSets(new HashSet<>(), new HashSet<>());
        }
        actions = sets.first;
        categories = sets.second;
      } else {
        actions = new HashSet<>();
        categories = new HashSet<>();
      }
      // hasLauncher is true only if the sets hold the lower-cased MAIN action and the lower-cased
      // LAUNCHER category.
      hasLauncher =
          actions.contains("android.intent.action.MAIN".toLowerCase(Locale.ROOT)) &&
              categories.contains("android.intent.category.LAUNCHER".toLowerCase(Locale.ROOT));

      if (requestedPermissions == null) {
        throw new IllegalArgumentException("requestedPermissions must not be null");
      }

      double[] features;
      ModelState state = scorer.state;
      // The feature layout follows the scorer's kind, not this analyzer's model field, so a scorer
      // passed in decides it.
      if (state.kind == ModelKind.EXPORTED) {
        features = featuresExported(Arrays.asList(requestedPermissions), actions, categories, hasLauncher);
      } else {
        features = featuresLda(requestedPermissions);
      }

      Reducer reducer = state.reducer;
      // The reducer is loaded on first use, then read again from state.
      if (reducer == null) {
        state.load();
        reducer = state.reducer;
      }
      double[] reduced = reducer.reduce(features);
      // Only the first two reduced values are kept, as x and y. If reduce returns fewer than two,
      // the index throws and the method returns null.
      float[] projection = new float[]{(float) reduced[0], (float) reduced[1]};

      ModelState nameState = scorer.state;
      Reducer nameReducer = nameState.reducer;
      if (nameReducer == null) {
        nameState.load();
        nameReducer = nameState.reducer;
      }
      RiskPoint point = new RiskPoint(
          projection[0],
          projection[1],
          nameReducer.getName());

      // The package name is passed as both of the first two arguments.
      return new PackageRisk(
          packageName,
          packageName,
          (float) point.x,
          (float) point.y,
          requestedPermissions);
    } catch (RuntimeException e) {
      return null;
    }
  }

  /**
   * Each permission, action and category is trimmed, lower-cased and mapped to a feature key; its
   * slot is set to 1.0 when FeatureTable gives a non-negative index. Keys with a negative index
   * are ignored, and a duplicate sets the same slot again.
   */
  private static double[] featuresExported(
      Collection<String> permissions,
      Set<String> actions,
      Set<String> categories,
      boolean hasLauncher) {

    // The vector has a fixed 1266 slots; any index FeatureTable returns must be below that, or the
    // write throws.
    double[] x = new double[1266];

    if (permissions != null) {
      for (String entry : permissions) {
        String key = (entry == null) ? null : entry.trim();
        if (key != null) {
          key = key.toLowerCase(Locale.ROOT);
        }
        key = FeatureTable.lowerCase(key);
        int idx = FeatureTable.indexOf(key);
        if (idx >= 0) {
          x[idx] = 1.0;
        }
      }
    }

    if (actions != null) {
      for (String action : actions) {
        String norm = (action == null) ? null : action.trim();
        if (norm != null) {
          norm = norm.toLowerCase(Locale.ROOT);
        }
        String intentKey = FeatureTable.toActionIntent(norm);
        int idx = FeatureTable.indexOf(intentKey);
        if (idx >= 0) {
          x[idx] = 1.0;
        }
      }
    }

    if (categories != null) {
      for (String category : categories) {
        String norm = (category == null) ? null : category.trim();
        if (norm != null) {
          norm = norm.toLowerCase(Locale.ROOT);
        }
        String intentKey = FeatureTable.toCategoryIntent(norm);
        int idx = FeatureTable.indexOf(intentKey);
        if (idx >= 0) {
          x[idx] = 1.0;
        }
      }
    }

    // The launcher flag is its own feature, set only when the table has that key.
    if (hasLauncher) {
      int idx = FeatureTable.indexOf("manifest.has_launcher");
      if (idx >= 0) {
        x[idx] = 1.0;
      }
    }

    return x;
  }

  /**
   * The vector is sized from PermissionCatalog. Each non-null permission whose catalog key has an
   * index sets its slot to 1.0, so an empty array yields all zeros.
   */
  private static double[] featuresLda(String[] requestedPermissions) {
    double[] x = new double[PermissionCatalog.featureCount()];
    if (requestedPermissions.length != 0) {
      for (String perm : requestedPermissions) {
        if (perm != null) {
          String key = PermissionCatalog.keyOf(perm);
          Integer idx = PermissionCatalog.indexByKey.get(key);
          if (idx != null) {
            x[idx] = 1.0;
          }
        }
      }
    }
    return x;
  }
}
