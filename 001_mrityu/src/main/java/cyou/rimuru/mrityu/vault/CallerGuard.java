/*
 * Sorts each class on the call stack into one of seven kinds (core, approved, mod, platform,
 * exempt, untrusted or MC) by its loader, module, hidden status and code source path. Guard
 * methods such as isBossChain, isApprovedCaller and walkCaller then decide from those kinds
 * whether a call is accepted. The static initializer runs once and gathers every path set: this
 * jar's root and class names, the roots of fixed owner and probe classes, the paths of selected
 * Fabric mods, and mod ids read from a JSON metadata file. All of these become immutable, and
 * active is set only when that whole pass succeeds. Per-class kinds are cached in a ClassValue,
 * and the kinds of decoded method names are looked up from loader resources and cached in a map.
 * Class names, ids, prefixes and stack skip depths come from lazily decoded constants held in
 * ConstantCell slots.
 */
package cyou.rimuru.mrityu.vault;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cyou.rimuru.mrityu.boss.BossForce;
import cyou.rimuru.mrityu.boss.BossHealthGuard;
import cyou.rimuru.mrityu.boss.BossStats;
import cyou.rimuru.mrityu.tamper.TamperCheck;
import cyou.rimuru.mrityu.tamper.TamperLoader;

import java.io.IOException;
import java.io.Reader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModOrigin;
import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * Classifies the classes on the current call stack by the code source they
 * were loaded from, and decides from that whether a guarded call comes from
 * trusted code.
 */
final class CallerGuard {

	/**
	 * Shared walker for the multi-frame walks. RETAIN_CLASS_REFERENCE is what lets
	 * getDeclaringClass return the class. SHOW_HIDDEN_FRAMES and SHOW_REFLECT_FRAMES keep
	 * hidden-class and reflection frames in the stream, so they are classified rather than
	 * skipped.
	 */
	private static final StackWalker walker = StackWalker.getInstance(EnumSet.of(
			StackWalker.Option.RETAIN_CLASS_REFERENCE,
			StackWalker.Option.SHOW_HIDDEN_FRAMES,
			StackWalker.Option.SHOW_REFLECT_FRAMES
	));

	/**
	 * Loader used to load the owner, probe and shipped classes by name and to search resources in
	 * computeClassKind. It is also the reference in classifyClass: a class from any other loader
	 * is judged by its loader alone, never by its code source.
	 */
	private static final ClassLoader selfLoader = TamperLoader.class.getClassLoader();

	/** Classes whose code sources make up the owner library roots. */
	private static final String[] ownerClassNames = {
			stringConstant0(),
			stringConstant1(),
			stringConstant2(),
			stringConstant3()
	};

	/** The code source of this jar. */
	private static final Set<Path> ownRoots;

	/**
	 * Code sources of the owner classes, each with an entry in rootFileSystems when opening it
	 * worked. A class from one of these roots is approved only if its class file exists inside
	 * that root. These paths are removed from modRoots at the end of the static block.
	 */
	private static final Set<Path> libraryRoots;

	/** Library root → the directory or file system root its entries are read from. */
	private static final Map<Path, Path> rootFileSystems;

	/** Roots of the mods accepted by {@link #belongsToMod}. */
	private static final Set<Path> modRoots;

	/** Mod ids read from the mixin configuration of the own mod container. */
	private static final Set<String> mixinModIds;

	/**
	 * Paths of the mod container whose id is stringConstant28, minus this jar's own root. Classes
	 * loaded from there whose names match the KIND_MC rule are passed over by walkCaller only when
	 * the caller sets trustStacky.
	 */
	private static final Set<Path> serverModRoots;

	/** Roots of the probe classes that no other loaded mod claims. */
	private static final Set<Path> embeddedRoots;

	/**
	 * Twenty class names whose code source paths seed embeddedRoots; a name that fails to load or
	 * has no code source is skipped.
	 */
	private static final String[] probeClassNames = {
			stringConstant4(), stringConstant5(), stringConstant6(), stringConstant7(),
			stringConstant8(), stringConstant9(), stringConstant10(), stringConstant11(),
			stringConstant12(), stringConstant13(), stringConstant14(), stringConstant15(),
			stringConstant16(), stringConstant17(), stringConstant18(), stringConstant19(),
			stringConstant20(), stringConstant21(), stringConstant22(), stringConstant23()
	};

	/** Dotted names of every class file shipped in this jar. */
	private static final Set<String> ownClassNames;

	/**
	 * Both parts must hold: Fabric must report a development environment, and class_1297 must have
	 * the runtime name stringConstant24. Otherwise the relaxed id rules in belongsToMod and
	 * isTrustedModId stay off.
	 */
	private static final boolean developmentEnvironment =
			FabricLoader.getInstance().isDevelopmentEnvironment()
					&& class_1297.class.getName().equals(stringConstant24());

	/**
	 * Replaced as a whole by verifyClasses. While it is still the initial empty set, verified is
	 * false and classifyClass does not consult it.
	 */
	private static volatile Set<Class<?>> verifiedClasses = Set.of();

	/**
	 * Written after verifiedClasses. Because both fields are volatile, a thread that reads true
	 * here also sees the finished set.
	 */
	private static volatile boolean verified;

	/**
	 * Name prefixes that verifyClasses does not load, so classes under them never enter
	 * verifiedClasses. Once verification has run, such a class reaching the own-root branch of
	 * classifyClass becomes KIND_DYN.
	 */
	private static final String[] skipPrefixes = {
			stringConstant25(),
			stringConstant26()
	};

	/** Decoded method name → frame kind, resolved from the resources visible to this loader. */
	private static final Map<String, Integer> callerKindCache = new ConcurrentHashMap<>();
	/**
	 * True only when the static pass finished with this jar's code source known, MinecraftServer
	 * loaded from one of the library roots, and at least one class name found in this jar. Any
	 * Throwable in the pass leaves it false; the guards then use classifyByName and the relaxed
	 * inactive branches.
	 */
	private static final boolean active;
	/**
	 * Caches one kind per class. computeValue may recurse through frameKinds.get for a hidden
	 * class's nest host. A kind, once computed, stays fixed for that class even if verifyClasses
	 * runs later.
	 */
	private static final ClassValue<Integer> frameKinds = new ClassValue<>() {
		@Override
		protected Integer computeValue(Class<?> type) {
			return classifyClass(type);
		}
	};

	static {
		// Every loader collected here counts as KIND_PLATFORM in classifyClass. The mutable sets
		// below are copied into the immutable fields only after the pass, so a failure midway
		// still leaves every field assigned.
		Set<ClassLoader> loaders = new HashSet<>();
		loaders.add(ClassLoader.getSystemClassLoader());
		loaders.add(ClassLoader.getPlatformClassLoader());
		// Starts at the parent, so selfLoader itself is not added; the loop stops when getParent
		// returns null.
		for (ClassLoader l = selfLoader.getParent(); l != null; l = l.getParent()) {
			loaders.add(l);
		}
		Set<Path> own = new HashSet<>();
		Set<Path> libraries = new HashSet<>();
		Map<Path, Path> packages = new HashMap<>();
		Set<Path> mods = new HashSet<>();
		Set<String> mixinMods = new HashSet<>();
		Set<Path> server = new HashSet<>();
		Set<Path> embedded = new HashSet<>();
		Set<String> owned = new HashSet<>();
		// Set to true only by the last statement of the try block, so any escaping Throwable
		// leaves the guard inactive.
		boolean open = false;
		try {
			Path self = codeSourcePath(TamperLoader.class);
			if (self != null) own.add(self);
			// An IOException while listing this jar's classes escapes to the outer catch and skips
			// every later step. The remaining sets then stay empty and active stays false.
			collectClassNames(self, owned);
			for (String owner : ownerClassNames) {
				try {
					// Loaded with initialize set to false, so reading the code source runs none of
					// the owner class's static code.
					Class<?> ownerClass = Class.forName(owner, false, selfLoader);
					Path rootPath = codeSourcePath(ownerClass);
					// libraries.add returns false for a root already seen, so a jar holding
					// several owner classes is opened only once.
					if (rootPath == null || !libraries.add(rootPath)) continue;
					// A directory root is used as it is. A file root is opened as a zip file
					// system and left open, because classifyClass later checks class files through
					// it via rootFileSystems. If opening throws, the root stays in libraries with
					// no rootFileSystems entry.
					packages.put(rootPath, Files.isDirectory(rootPath) ? rootPath
							: FileSystems.newFileSystem(rootPath, (ClassLoader) null).getPath(stringConstant27()));
				} catch (Throwable ignored) {
				}
			}
			FabricLoader loader = FabricLoader.getInstance();
			// This one container's paths become serverModRoots once the own roots are removed at
			// the end.
			loader.getModContainer(stringConstant28()).ifPresent(
					container -> collectModPaths(container, server));
			try {
				// Reads a metadata file at each root of container stringConstant34 and parses it
				// as a JSON object. For each element of the array, it takes a string field, keeps
				// the text after the last slash and stores the pattern's first group as a mod id.
				// For example, x/y/z is matched on z only. A parse or type failure drops the rest
				// of that root but keeps ids found earlier.
				loader.getModContainer(stringConstant34()).ifPresent(container -> {
					Pattern version = Pattern.compile(stringConstant29());
					for (Path root : container.getRootPaths()) {
						Path metadata = root.resolve(stringConstant30());
						if (!Files.isRegularFile(metadata)) continue;
						try (Reader reader = Files.newBufferedReader(metadata)) {
							JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
							if (!json.has(stringConstant31())) continue;
							for (JsonElement element : json.getAsJsonArray(stringConstant32())) {
							String sources = element.getAsJsonObject()
									.get(stringConstant33()).getAsString();
								Matcher matcher = version
										.matcher(sources.substring(sources.lastIndexOf('/') + 1));
								// find, not matches, is used, so the pattern may match anywhere in
								// the remaining text; a value with no match adds no id.
								if (matcher.find()) mixinMods.add(matcher.group(1));
							}
						} catch (Throwable ignored) {
						}
					}
				});
			} catch (Throwable ignored) {
			}
			// Runs after mixinMods is filled, because belongsToMod reads those ids. Each accepted
			// container adds all its paths to mods, and a container that throws is skipped without
			// affecting the others.
			for (ModContainer container : loader.getAllMods()) {
				try {
					if (belongsToMod(container, mixinMods))
						collectModPaths(container, mods);
				} catch (Throwable ignored) {
				}
			}
			// Probe class code sources start as candidate embedded roots and are narrowed by the
			// removals below.
			for (String className : probeClassNames) {
				try {
					Path source = codeSourcePath(Class.forName(className, false, selfLoader));
					if (source != null) embedded.add(source);
				} catch (Throwable ignored) {
				}
			}
			// A probe class shipped in this jar never turns the jar into an embedded root.
			embedded.removeAll(own);
			// Removes from the candidates every path owned by another loaded mod, except mods with
			// the two ids skipped below and paths of accepted mods. What remains are probe roots
			// no other mod claims. For example, a probe root R listed by unrelated mod X is
			// dropped, but R stays if X is an accepted mod.
			for (ModContainer mod : loader.getAllMods()) {
				try {
					String identifier = mod.getMetadata().getId();
					if (identifier.equals(stringConstant35())
							|| identifier.equals(stringConstant36())) continue;
					Set<Path> modSources = new HashSet<>();
					collectModPaths(mod, modSources);
					modSources.removeAll(mods);
					embedded.removeAll(modSources);
				} catch (Throwable ignored) {
				}
			}
			// Own roots are removed from the server and mod sets, and library roots from the mod
			// set. This keeps a path from carrying two meanings across the sets that classifyClass
			// checks in a fixed order.
			server.removeAll(own);
			mods.removeAll(own);
			mods.removeAll(libraries);
			// If MinecraftServer has no code source, codeSourcePath returns null and contains is
			// false, so the guard stays inactive.
			open = self != null && libraries.contains(codeSourcePath(MinecraftServer.class))
					&& !owned.isEmpty();
		} catch (Throwable ignored) {
		}
		// These assignments sit outside the try block, so every field is set even when the pass
		// failed. Each is an immutable copy that is only read afterwards.
		trustedLoaders = Set.copyOf(loaders);
		ownRoots = Set.copyOf(own);
		libraryRoots = Set.copyOf(libraries);
		rootFileSystems = Map.copyOf(packages);
		modRoots = Set.copyOf(mods);
		mixinModIds = Set.copyOf(mixinMods);
		serverModRoots = Set.copyOf(server);
		embeddedRoots = Set.copyOf(embedded);
		ownClassNames = Set.copyOf(owned);
		active = open;
	}

	/** The system and platform loaders and every parent of this class's loader. */
	private static final Set<ClassLoader> trustedLoaders;

	private CallerGuard() {
	}

	static boolean isActive() {
		return active;
	}

	/**
	 * Loads every shipped class once and keeps those that really come from this
	 * jar; afterwards only those count as core classes.
	 */
	static void verifyClasses() {
		// A call after a successful run returns at once. While inactive nothing happens, so
		// verifiedClasses stays empty and never narrows core classes.
		if (verified || !active) return;
		Set<Class<?>> valid = new HashSet<>();
		for (String name : ownClassNames) {
			// Names under either skipped prefix are not loaded here and so cannot be in the
			// verified set.
			if (name.startsWith(skipPrefixes[0]) || name.startsWith(skipPrefixes[1])) continue;
			try {
				// Loading with initialize set to false runs no static initializer; a class that
				// fails to load is left out.
				Class<?> type = Class.forName(name, false, selfLoader);
				Path source = codeSourcePath(type);
				// Only classes whose code source is this jar's root are kept; a class of the same
				// name served from another path is excluded.
				if (source != null && ownRoots.contains(source)) valid.add(type);
			} catch (Throwable ignored) {
			}
		}
		verifiedClasses = Set.copyOf(valid);
		verified = true;
	}

	/**
	 * True when the frame at the fixed depth runs one of the sensitive methods
	 * and, while active, that method resolves to core code.
	 */
	static boolean isSensitiveCaller() {
		// The skip depth comes from longConstant42, and a stack that is too short yields false.
		// The frame's class name, plus method name and descriptor joined (for example run with ()V
		// gives run()V), go to TamperCheck.decodeName. A null result, or a name outside
		// sensitiveMethods, gives false.
		return newWalker().walk(frames -> frames.skip(longConstant42())
				.findFirst()
				.map(frame -> {
					String name = TamperCheck.decodeName(frame.getDeclaringClass().getName(),
							frame.getMethodName() + frame.getDescriptor());
					if (name == null || !sensitiveMethods.contains(name)) return false;
					// While inactive, membership in sensitiveMethods is enough. While active, the
					// decoded name must also resolve to KIND_CORE through computeClassKind.
					return !active || classifyFrame(frame) == KIND_CORE;
				})
				.orElse(false));
	}

	/** Decoded method names checked by {@link #isSensitiveCaller}. */
	private static final Set<String> sensitiveMethods = Set.of(
			stringConstant37(),
			stringConstant38(),
			stringConstant39(),
			stringConstant40(),
			stringConstant41()
	);

	/**
	 * Builds a fresh walker with the same options as walker, for the fixed-depth checks.
	 */
	private static StackWalker newWalker() {
		return StackWalker.getInstance(EnumSet.of(
				StackWalker.Option.RETAIN_CLASS_REFERENCE,
				StackWalker.Option.SHOW_HIDDEN_FRAMES, StackWalker.Option.SHOW_REFLECT_FRAMES
		));
	}

	/** True when the class of the frame at the fixed depth is an internal class. */
	static boolean isTrustedCaller() {
		// Depth comes from longConstant43; a stack shorter than that yields false.
		return newWalker().walk(s -> s.skip(longConstant43())
						.findFirst()
						.map(f -> SessionGuard.isInternalClass(f.getDeclaringClass()))
						.orElse(false));
	}

	/** True when {@code expected} is a core class and is the declaring class of the frame at the fixed depth. */
	static boolean isDirectCaller(Class<?> expected) {
		// The && short-circuits, so the stack is walked only when expected itself classifies as
		// core. The frame test compares class identity.
		return isTrustedClass(expected)
				&& newWalker().walk(s -> s.skip(longConstant44())
						.findFirst()
						.map(f -> f.getDeclaringClass() == expected)
						.orElse(false));
	}

	/** True for a visible class classified as core code. */
	static boolean isTrustedClass(Class<?> type) {
		// Hidden classes are refused before frameKinds is consulted.
		return type != null && !type.isHidden()
				&& frameKinds.get(type) == KIND_CORE;
	}

	/**
	 * Accepts a stack whose first non-core frame is an approved class entered
	 * from BossForce, BossStats or BossHealthGuard.
	 */
	static boolean isBossChain() {
		// Frames are read from the top: core frames only update previous, and the first non-core
		// frame decides. CallerGuard's own frame comes first, so it must classify as core, or the
		// walk fails at once. For example, core BossStats above an approved frame whose name
		// resolves to core gives true. Under BossForce, the same frame only has to avoid KIND_DYN.
		return walker.walk(frames -> {
			Class<?> previous = null;
			for (StackWalker.StackFrame frame : (Iterable<StackWalker.StackFrame>) frames::iterator) {
				Class<?> current = frame.getDeclaringClass();
				// A hidden class counts as KIND_DYN here whatever its nest host is. KIND_MC is
				// neither core nor approved, so either case ends the walk with false.
				int kind = current.isHidden() ? KIND_DYN : frameKinds.get(current);
				if (kind == KIND_CORE) {
					previous = current;
					continue;
				}
				if (kind != KIND_APPROVED) return false;
				if (previous == BossForce.class) return !active || classifyFrame(frame) != KIND_DYN;
				if (previous != BossStats.class && previous != BossHealthGuard.class) return false;
				return !active || classifyFrame(frame) == KIND_CORE;
			}
			// A stack made only of core frames yields false.
			return false;
		});
	}

	private static int classifyFrame(StackWalker.StackFrame frame) {
		// While inactive, and when the decoded name is null, every frame counts as approved, which
		// all callers treat as a pass.
		if (!active) return KIND_APPROVED;
		String name = TamperCheck.decodeName(frame.getDeclaringClass().getName(),
				frame.getMethodName() + frame.getDescriptor());
		// Keyed by decoded name, so frames with the same decoded name share one lookup.
		// computeIfAbsent runs computeClassKind only for names not yet cached.
		return name == null ? KIND_APPROVED
				: callerKindCache.computeIfAbsent(name, CallerGuard::computeClassKind);
	}

	private static int computeClassKind(String name) {
		try {
			// The resource name is the dotted name with dots turned into slashes, plus the suffix
			// stringConstant45. Every copy visible to selfLoader is examined, not only the first.
			String marker = name.replace('.', '/') + stringConstant45();
			List<URL> resources = Collections.list(selfLoader.getResources(marker));
			// With no resource the result is KIND_DYN. Otherwise -1 is replaced on the first pass
			// of the loop, so -1 is never returned.
			int decision = resources.isEmpty() ? KIND_DYN : -1;
			for (URL resource : resources) {
				String url = resource.toString();
				Path source;
				// For a URL starting with stringConstant46, the text from index 4 up to the first
				// stringConstant47 is parsed as a URI. If that marker is absent, indexOf gives -1,
				// substring throws, and the catch yields KIND_DYN.
				if (url.startsWith(stringConstant46())) {
					source = realPath(Path.of(URI.create(url.substring(4, url.indexOf(stringConstant47())))));
				} else {
					// climb one level per segment of the resource name to reach its root
					Path root = Path.of(resource.toURI());
					// A resource name of three segments climbs three parents, from the file up to
					// the directory that holds its first segment. If the path runs out, a null
					// parent throws and the catch yields KIND_DYN.
					int depth = marker.split(stringConstant48()).length;
					for (int i = 0; i < depth; i++) {
						root = root.getParent();
					}
					source = realPath(root);
				}
				// A source among the own roots is core only if the name is also one of this jar's
				// class names; a mod root gives KIND_MOD, and any other place gives KIND_DYN. For
				// example, copies in this jar and in an accepted mod give core then mod, so the
				// name becomes KIND_DYN.
				int value = ownRoots.contains(source)
						? ownClassNames.contains(name) ? KIND_CORE : KIND_DYN
						: modRoots.contains(source) ? KIND_MOD : KIND_DYN;
				// all resources must agree, else the name is untrusted
				if (decision != -1 && decision != value) return KIND_DYN;
				decision = value;
			}
			return decision;
		} catch (Throwable ignored) {
			// Any failure, such as a malformed URL or URI, yields KIND_DYN, and classifyFrame
			// caches it like any other result.
			return KIND_DYN;
		}
	}

	/** Returns the first untrusted caller class on the stack, or the first exempt one seen before a trusted frame. */
	static Class<?> findCaller(boolean trustStacky) { return walkCaller(trustStacky, false); }

	/** Same walk, but a hidden approved or mod frame is returned as the caller. */
	static Class<?> findCallerAllowHidden(boolean trustStacky) { return walkCaller(trustStacky, true); }

	/**
	 * Returns the class of the first KIND_DYN frame and remembers the first exempt class seen
	 * before it as a fallback. Core frames, and platform frames from other loaders, are passed
	 * over. The first approved or mod frame ends the walk: its class is returned if its name
	 * resolves to KIND_DYN, or if allowHidden is set and it is hidden; otherwise the fallback is
	 * returned. For example, exempt E above approved A resolving to mod gives E, and a stack of
	 * only core frames gives null.
	 */
	private static Class<?> walkCaller(boolean trustStacky, boolean allowHidden) {
		return walker.walk(stream -> {
			Class<?> fallback = null;
			Iterator<StackWalker.StackFrame> frames = stream.iterator();
			while (frames.hasNext()) {
				StackWalker.StackFrame frame = frames.next();
				Class<?> cls = frame.getDeclaringClass();
				int kind = frameKinds.get(cls);
				if (kind == KIND_MC) {
					// trustStacky decides how KIND_MC frames count: passed over like core, or
					// returned like KIND_DYN.
					kind = trustStacky ? KIND_CORE : KIND_DYN;
				}
				if (kind == KIND_DYN) return cls;
				if (kind == KIND_EXEMPT) {
					// Only the first exempt class is kept; later exempt frames do not replace it.
					fallback = fallback != null ? fallback : cls;
					continue;
				}
				// Among selfLoader classes, KIND_PLATFORM comes from embeddedRoots, and those are
				// checked by decoded name. Platform classes from other loaders fail this test and
				// are passed over by the next line.
				if (kind == KIND_PLATFORM && cls.getClassLoader() == selfLoader) {
					if (classifyFrame(frame) == KIND_DYN) return cls;
					continue;
				}
				if (kind != KIND_APPROVED && kind != KIND_MOD) continue;
				// With allowHidden, a hidden class that took an approved or mod kind from its nest
				// host is returned as the caller.
				if (classifyFrame(frame) == KIND_DYN || (allowHidden && cls.isHidden())) return cls;
				// a trusted frame ends the walk with the first exempt frame seen
				return fallback;
			}
			return fallback;
		});
	}

	/**
	 * True when the first frame below the core frames is an approved class,
	 * reached from BossForce or not resolving to untrusted code.
	 */
	static boolean isApprovedCaller() {
		// The first approved frame decides, and only core frames may come before it, so previous
		// is the last core class. Because classifyFrame answers KIND_APPROVED while inactive, the
		// check then reduces to reaching an approved frame under core frames only. Hidden frames
		// count as KIND_DYN and end the walk with false.
		return walker.walk(frames -> {
			Class<?> previous = null;
			for (StackWalker.StackFrame frame : (Iterable<StackWalker.StackFrame>) frames::iterator) {
				Class<?> current = frame.getDeclaringClass();
				int kind = current.isHidden() ? KIND_DYN : frameKinds.get(current);
				if (kind == KIND_APPROVED) return previous == BossForce.class || classifyFrame(frame) != KIND_DYN;
				previous = current;
				if (kind != KIND_CORE) return false;
			}
			return false;
		});
	}

	/**
	 * True when BossStats is entered directly from the server world, which is
	 * itself called from the server world; while inactive an approved caller of
	 * BossStats is enough.
	 */
	static boolean isServerWorldCaller() {
		// As in isBossChain, core frames set previous and the first other frame decides. While
		// active, that frame must be class_3218 entered from BossStats, its decoded name must
		// resolve to core, and the very next frame must also be class_3218. A stack that ends
		// there gives false.
		return walker.walk(stream -> {
			Iterator<StackWalker.StackFrame> frames = stream.iterator();
			Class<?> previous = null;
			while (frames.hasNext()) {
				StackWalker.StackFrame frame = frames.next();
				Class<?> current = frame.getDeclaringClass();
				int kind = current.isHidden() ? KIND_DYN : frameKinds.get(current);
				if (kind == KIND_CORE) {
					previous = current;
					continue;
				}
				// While inactive, only the frame's kind and the class above it matter; its class
				// identity is not checked.
				if (!active) return kind == KIND_APPROVED && previous == BossStats.class;
				if (current == class_3218.class && previous == BossStats.class) {
					if (classifyFrame(frame) != KIND_CORE) return false;
					// frames.next() consumes the following frame, so exactly one more frame is
					// examined.
					return frames.hasNext() && frames.next().getDeclaringClass() == class_3218.class;
				}
				return false;
			}
			return false;
		});
	}

	/** A shipped core class. */
	private static final int KIND_CORE = 0;

	/** A class whose bytes exist in one of the owner library roots. */
	private static final int KIND_APPROVED = 1;

	/** A class from the root of a mod accepted by {@link #belongsToMod}. */
	private static final int KIND_MOD = 2;

	/** A class from a trusted loader or an embedded library root. */
	private static final int KIND_PLATFORM = 3;

	/** An exempt class: matching an exempt prefix, a proxy, or a hidden class that is its own nest host. */
	private static final int KIND_EXEMPT = 4;

	/** An untrusted or unidentified class. */
	private static final int KIND_DYN = 5;

	/** A matching class from the server mod root; trusted only when the caller asks for it. */
	private static final int KIND_MC = 6;

	/** Classify ONE resolved class (cached per class via frameKinds). */
	private static int classifyClass(Class<?> cls) {
		// The order of checks decides the result. Exempt names and proxies come first, then the
		// module and hidden-class rules, then the loader, and only for selfLoader classes the
		// code-source sets. For example, a proxy class loaded by selfLoader is KIND_EXEMPT
		// whatever its code source.
		final String name = cls.getName();
		if (isExemptClass(cls, name)) {
			return KIND_EXEMPT;
		}
		// Applies only when CallerGuard is in a named module. Any visible class of that module is
		// then core only if SessionGuard.isInternalClass accepts it, regardless of loader or path.
		if (!cls.isHidden() && cls.getModule() == CallerGuard.class.getModule()
				&& CallerGuard.class.getModule().isNamed()) {
			return SessionGuard.isInternalClass(cls) ? KIND_CORE : KIND_DYN;
		}
		if (cls.isHidden()) {
			// A hidden class that is a nest member of a class in this named module is KIND_DYN,
			// and one that is its own nest host is exempt. Any other takes its host's kind through
			// the cache.
			Class<?> host = cls.getNestHost();
			if (host != cls && host.getModule() == CallerGuard.class.getModule()
					&& CallerGuard.class.getModule().isNamed()) return KIND_DYN;
			if (host == cls) return KIND_EXEMPT;
			return frameKinds.get(host);
		}
		ClassLoader loader = cls.getClassLoader();
		// Bootstrap classes have a null loader and count as platform; a class from any loader
		// outside trustedLoaders is KIND_DYN.
		if (loader != selfLoader) return loader == null || trustedLoaders.contains(loader) ? KIND_PLATFORM : KIND_DYN;

		// While inactive the code-source sets may be empty, so selfLoader classes are judged by
		// name prefixes alone.
		if (!active) return classifyByName(name);
		Path source = codeSourcePath(cls);
		if (source == null) return KIND_DYN;
		if (ownRoots.contains(source) && ownClassNames.contains(name)) {
			// After verifyClasses, an own-root class missing from verifiedClasses is KIND_DYN;
			// before it, own root plus own name is enough. An own-root class whose name is not
			// listed falls through to the checks below.
			return verified && !verifiedClasses.contains(cls) ? KIND_DYN : KIND_CORE;
		}
		if (serverModRoots.contains(source)
				&& (name.equals(stringConstant49()) || name.startsWith(stringConstant50()))) {
			return KIND_MC;
		}
		if (libraryRoots.contains(source)) {
			Path memory = rootFileSystems.get(source);
			// The class file path is the name with slashes plus stringConstant51, looked up inside
			// the root's directory or zip file system. A class that shares the code source but has
			// no such entry is KIND_DYN, as is every class of a root whose file system failed to
			// open.
			return memory != null && Files.exists(memory.resolve(
					name.replace('.', '/') + stringConstant51())) ? KIND_APPROVED : KIND_DYN;
		}
		if (modRoots.contains(source)) return KIND_MOD;
		// Embedded roots give platform; a source found in none of the sets is KIND_DYN.
		return embeddedRoots.contains(source) ? KIND_PLATFORM : KIND_DYN;
	}

	/** True for classes under one of the exempt name prefixes, and for proxy classes. */
	private static boolean isExemptClass(Class<?> type, String name) {
		// Seven name prefixes, each tested with startsWith, plus Proxy.isProxyClass.
		return name.startsWith(stringConstant52()) || name.startsWith(stringConstant53())
				|| name.startsWith(stringConstant54()) || name.startsWith(stringConstant55())
				|| name.startsWith(stringConstant56()) || name.startsWith(stringConstant57())
				|| name.startsWith(stringConstant58()) || Proxy.isProxyClass(type);
	}

	/**
	 * Used only while inactive. Checks run in order, so a name matching both the KIND_MC rule and
	 * a later prefix is KIND_MC.
	 */
	private static int classifyByName(String name) {
		if (name.equals(stringConstant59()) || name.startsWith(stringConstant60())) return KIND_MC;
		if (name.startsWith(stringConstant61())) return KIND_CORE;
		if (name.startsWith(stringConstant62()) || name.startsWith(stringConstant63())) return KIND_APPROVED;
		if (name.startsWith(stringConstant64()) || name.startsWith(stringConstant65())) return KIND_MOD;
		return KIND_DYN;
	}

	/**
	 * Outside the development environment, an id listed in ids is accepted only when some
	 * enclosing container has id stringConstant66. That early return skips isTrustedModId, which
	 * would accept the id. Otherwise the mod, or any container enclosing it at any depth, needs an
	 * id accepted by isTrustedModId, so a mod nested inside an accepted mod is accepted.
	 */
	private static boolean belongsToMod(ModContainer mod, Set<String> ids) {
		String id = mod.getMetadata().getId();
		if (ids.contains(id) && !developmentEnvironment) return hasContainingMod(mod, stringConstant66());
		if (isTrustedModId(id, ids)) return true;
		Optional<ModContainer> parent = mod.getContainingMod();
		while (parent.isPresent()) {
			if (isTrustedModId(parent.get().getMetadata().getId(), ids)) return true;
			parent = parent.get().getContainingMod();
		}
		return false;
	}

	/** True when any container enclosing {@code mod} has the id {@code carrierId}. */
	private static boolean hasContainingMod(ModContainer mod, String carrierId) {
		// Walks outward through getContainingMod; a top-level mod has no container and returns
		// false.
		Optional<ModContainer> parent = mod.getContainingMod();
		while (parent.isPresent()) {
			if (parent.get().getMetadata().getId().equals(carrierId)) return true;
			parent = parent.get().getContainingMod();
		}
		return false;
	}

	private static boolean isTrustedModId(String id, Set<String> ids) {
		// Accepts three fixed ids, any id in ids, and, in the development environment, any id
		// starting with stringConstant70.
		return id.equals(stringConstant67()) || id.equals(stringConstant68())
				|| id.equals(stringConstant69()) || ids.contains(id)
				|| (developmentEnvironment
						&& id.startsWith(stringConstant70()));
	}

	/**
	 * Calls the public no-argument method named stringConstant71 on the container's runtime class
	 * through reflection and treats its result as a list of paths. If the lookup, call or element
	 * cast throws, it falls back to origin paths, which exist only for a PATH origin; a nested
	 * origin adds nothing. Entries added before a failure in the loop stay in raw together with
	 * the fallback paths.
	 */
	private static void collectModPaths(ModContainer mod, Set<Path> paths) {
		List<Path> raw = new ArrayList<>();
		try {
			@SuppressWarnings("unchecked")
			List<Path> values = (List<Path>) mod.getClass().getMethod(stringConstant71()).invoke(mod);
			for (Path path : values) raw.add(path);
		} catch (Throwable ignored) {
			ModOrigin origin = mod.getOrigin();
			if (origin.getKind() == ModOrigin.Kind.PATH) raw.addAll(origin.getPaths());
		}
		// Every path goes through realPath so it compares equal with the paths from
		// codeSourcePath.
		for (Path path : raw) paths.add(realPath(path));
	}

	/**
	 * A directory source is scanned in place. A jar is opened as a zip file system, scanned from
	 * stringConstant72 and closed when done, unlike the library file systems kept in
	 * rootFileSystems. A null source adds nothing.
	 */
	private static void collectClassNames(Path source, Set<String> classes) throws IOException {
		if (source == null) return;
		if (Files.isDirectory(source)) {
			scanClassNames(source, classes);
			return;
		}
		try (FileSystem files = FileSystems.newFileSystem(source, (ClassLoader) null)) {
			scanClassNames(files.getPath(stringConstant72()), classes);
		}
	}

	private static void scanClassNames(Path root, Set<String> classes) throws IOException {
		// Only the subtree named by stringConstant73 is walked; if it is absent, no names are
		// added.
		Path packages = root.resolve(stringConstant73());
		if (!Files.isDirectory(packages)) return;
		try (Stream<Path> files = Files.walk(packages)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				// Entries are made relative to root, not to the subtree, so names keep their full
				// path. The file system's separator is replaced by stringConstant74, so the result
				// does not depend on the platform separator.
				String entry = root.relativize(file).toString().replace(
						file.getFileSystem().getSeparator(), stringConstant74());
				// Keeps entries ending with stringConstant75 and not starting with
				// stringConstant76. For example, if the entry trimmed by the length of
				// stringConstant77 is a/b/C, the recorded name is a.b.C.
				if (!entry.endsWith(stringConstant75())
						|| entry.startsWith(stringConstant76())) continue;
				classes.add(entry.substring(0, entry.length()
						- stringConstant77().length()).replace('/', '.'));
			}
		}
	}

	/**
	 * Returns null for a missing code source or location, and for any failure converting the
	 * location URL; callers then treat the class as having no path.
	 */
	private static Path codeSourcePath(Class<?> type) {
		try {
			CodeSource source = type.getProtectionDomain().getCodeSource();
			return source == null || source.getLocation() == null ? null
					: realPath(Path.of(source.getLocation().toURI()));
		} catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * toRealPath resolves links but needs the path to exist. Otherwise the absolute normalized
	 * form is used, so paths from mods and from code sources are compared in the same form in both
	 * cases.
	 */
	private static Path realPath(Path path) {
		try {
			return path.toRealPath();
		} catch (Throwable ignored) {
			return path.toAbsolutePath().normalize();
		}
	}

	/**
	 * The key is (class-name hash × 31 + name hash) XOR the mask, where the class is the lookup
	 * class. Each char then advances a 32-bit linear congruential step, wrapping on int overflow,
	 * and is XORed with the step's upper 16 bits. For example, a key of 1 becomes 1103527590,
	 * whose upper bits give 16838. Because the lookup class name is part of the key, renaming this
	 * class changes every decoded value.
	 */
	private static Object decodeString(MethodHandles.Lookup callerLookup, String name,
			Class<?> expectedType, String value) {
		int key = callerLookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x6eb6d8f3;
		char[] data = value.toCharArray();
		for (int i = 0; i < data.length; i++) {
			key = key * 1103515245 + 12345;
			data[i] = (char)(data[i] ^ key >>> 16);
		}
		// A long packs the first four chars as 16-bit pieces from high to low; a value shorter
		// than four chars throws ArrayIndexOutOfBoundsException.
		if (expectedType == long.class) {
			return (long)data[0] << 48 | (long)data[1] << 32 | (long)data[2] << 16 | data[3];
		}
		// An int packs the first two chars the same way; any other expected type yields the
		// interned string.
		return expectedType == int.class ? data[0] << 16 | data[1] : new String(data).intern();
	}

	/**
	 * The first call decodes through ConstantCell.constant with this class's lookup, then stores
	 * the result or the LinkageError in slot 0. Later calls only read the slot, so a stored
	 * failure is rethrown every time rather than retried. Errors other than LinkageError are not
	 * stored, so the next call tries again.
	 */
	private static String stringConstant0() {
		ConstantCell cell = ConstantCell.cells.get(0);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(0, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(0, null, error);
			}
		}
		return (String)cell.get();
	}

	/**
	 * Slot 1 holds the handle for decodeString, shared by every constant. A failed lookup is
	 * converted by failure into a LinkageError and stored, and every constant that needs the
	 * handle then fails with it.
	 */
	private static MethodHandle bootstrapHandle0() {
		ConstantCell cell = ConstantCell.cells.get(1);
		if (cell == null) {
			try {
				// findStatic can reach the private decodeString because the lookup is created
				// inside CallerGuard.
				cell = ConstantCell.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(CallerGuard.class, "decodeString", bootstrapType0()), null);
			} catch (ReflectiveOperationException error) {
				cell = ConstantCell.keep(1, null, ConstantCell.failure(error));
			} catch (LinkageError error) {
				cell = ConstantCell.keep(1, null, error);
			}
		}
		return (MethodHandle)cell.get();
	}

	/**
	 * Must match decodeString's parameters (Lookup, String, Class, String) and its Object return,
	 * or findStatic fails.
	 */
	private static MethodType bootstrapType0() {
		Class<?>[] parameters = {java.lang.invoke.MethodHandles.Lookup.class, String.class, Class.class, String.class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * From here on, constant N uses slot N + 1, because slot 1 holds the bootstrap handle. Adding
	 * a constant needs a new slot index within the size of ConstantCell.cells.
	 */
	private static String stringConstant1() {
		ConstantCell cell = ConstantCell.cells.get(2);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(2, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(2, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant2() {
		ConstantCell cell = ConstantCell.cells.get(3);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(3, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(3, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant3() {
		ConstantCell cell = ConstantCell.cells.get(4);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(4, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(4, null, error);
			}
		}
		return (String)cell.get();
	}

	/**
	 * Constants 4 to 23 feed probeClassNames in order. Each has its own slot, so reordering those
	 * array entries does not change which value a given method returns.
	 */
	private static String stringConstant4() {
		ConstantCell cell = ConstantCell.cells.get(5);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(5, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(5, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant5() {
		ConstantCell cell = ConstantCell.cells.get(6);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(6, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(6, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant6() {
		ConstantCell cell = ConstantCell.cells.get(7);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(7, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(7, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant7() {
		ConstantCell cell = ConstantCell.cells.get(8);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(8, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(8, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant8() {
		ConstantCell cell = ConstantCell.cells.get(9);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(9, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(9, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant9() {
		ConstantCell cell = ConstantCell.cells.get(10);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(10, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(10, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant10() {
		ConstantCell cell = ConstantCell.cells.get(11);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(11, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(11, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant11() {
		ConstantCell cell = ConstantCell.cells.get(12);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(12, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(12, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant12() {
		ConstantCell cell = ConstantCell.cells.get(13);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(13, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(13, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant13() {
		ConstantCell cell = ConstantCell.cells.get(14);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(14, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(14, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant14() {
		ConstantCell cell = ConstantCell.cells.get(15);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(15, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(15, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant15() {
		ConstantCell cell = ConstantCell.cells.get(16);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(16, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(16, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant16() {
		ConstantCell cell = ConstantCell.cells.get(17);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(17, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(17, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant17() {
		ConstantCell cell = ConstantCell.cells.get(18);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(18, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(18, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant18() {
		ConstantCell cell = ConstantCell.cells.get(19);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(19, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(19, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant19() {
		ConstantCell cell = ConstantCell.cells.get(20);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(20, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(20, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant20() {
		ConstantCell cell = ConstantCell.cells.get(21);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(21, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(21, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant21() {
		ConstantCell cell = ConstantCell.cells.get(22);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(22, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(22, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant22() {
		ConstantCell cell = ConstantCell.cells.get(23);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(23, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(23, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant23() {
		ConstantCell cell = ConstantCell.cells.get(24);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(24, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(24, null, error);
			}
		}
		return (String)cell.get();
	}

	/**
	 * Read while developmentEnvironment is initialized, before the static block runs.
	 */
	private static String stringConstant24() {
		ConstantCell cell = ConstantCell.cells.get(25);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(25, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(25, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant25() {
		ConstantCell cell = ConstantCell.cells.get(26);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(26, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(26, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant26() {
		ConstantCell cell = ConstantCell.cells.get(27);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(27, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(27, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant27() {
		ConstantCell cell = ConstantCell.cells.get(28);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(28, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(28, null, error);
			}
		}
		return (String)cell.get();
	}

	/**
	 * Read in the static block to find the container behind serverModRoots; if no container has
	 * that id, the set stays empty.
	 */
	private static String stringConstant28() {
		ConstantCell cell = ConstantCell.cells.get(29);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(29, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(29, null, error);
			}
		}
		return (String)cell.get();
	}

	/**
	 * The static block compiles this pattern once inside the container callback and reuses it for
	 * every root and element.
	 */
	private static String stringConstant29() {
		ConstantCell cell = ConstantCell.cells.get(30);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(30, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(30, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant30() {
		ConstantCell cell = ConstantCell.cells.get(31);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(31, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(31, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant31() {
		ConstantCell cell = ConstantCell.cells.get(32);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(32, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(32, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant32() {
		ConstantCell cell = ConstantCell.cells.get(33);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(33, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(33, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant33() {
		ConstantCell cell = ConstantCell.cells.get(34);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(34, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(34, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant34() {
		ConstantCell cell = ConstantCell.cells.get(35);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(35, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(35, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant35() {
		ConstantCell cell = ConstantCell.cells.get(36);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(36, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(36, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant36() {
		ConstantCell cell = ConstantCell.cells.get(37);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(37, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(37, null, error);
			}
		}
		return (String)cell.get();
	}

	/**
	 * Constants 37 to 41 fill sensitiveMethods, which is initialized after the static block;
	 * isSensitiveCaller reads it only at call time.
	 */
	private static String stringConstant37() {
		ConstantCell cell = ConstantCell.cells.get(38);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(38, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(38, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant38() {
		ConstantCell cell = ConstantCell.cells.get(39);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(39, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(39, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant39() {
		ConstantCell cell = ConstantCell.cells.get(40);
		if (cell == null) {
			try {
				// The name argument enters decodeString's key hash, so this constant's value
				// depends on it as well as on this class's name.
				cell = ConstantCell.keep(40, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "Pop", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(40, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant40() {
		ConstantCell cell = ConstantCell.cells.get(41);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(41, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(41, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant41() {
		ConstantCell cell = ConstantCell.cells.get(42);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(42, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(42, null, error);
			}
		}
		return (String)cell.get();
	}

	/**
	 * decodeString returns a boxed Long, which constant passes through an identity handle for
	 * long.class before this cast unboxes it. The result is the number of frames isSensitiveCaller
	 * skips.
	 */
	private static long longConstant42() {
		ConstantCell cell = ConstantCell.cells.get((int)43);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(43, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", long.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(43, null, error);
			}
		}
		return (long)cell.get();
	}

	private static long longConstant43() {
		ConstantCell cell = ConstantCell.cells.get((int)44);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(44, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", long.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(44, null, error);
			}
		}
		return (long)cell.get();
	}

	private static long longConstant44() {
		ConstantCell cell = ConstantCell.cells.get((int)45);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(45, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", long.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(45, null, error);
			}
		}
		return (long)cell.get();
	}

	/**
	 * Called on every computeClassKind run; after the first decode it is only a slot read.
	 */
	private static String stringConstant45() {
		ConstantCell cell = ConstantCell.cells.get(46);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(46, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(46, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant46() {
		ConstantCell cell = ConstantCell.cells.get(47);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(47, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(47, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant47() {
		ConstantCell cell = ConstantCell.cells.get(48);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(48, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(48, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant48() {
		ConstantCell cell = ConstantCell.cells.get(49);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(49, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(49, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant49() {
		ConstantCell cell = ConstantCell.cells.get(50);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(50, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(50, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant50() {
		ConstantCell cell = ConstantCell.cells.get(51);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(51, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(51, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant51() {
		ConstantCell cell = ConstantCell.cells.get(52);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(52, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(52, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant52() {
		ConstantCell cell = ConstantCell.cells.get(53);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(53, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(53, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant53() {
		ConstantCell cell = ConstantCell.cells.get(54);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(54, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(54, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant54() {
		ConstantCell cell = ConstantCell.cells.get(55);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(55, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(55, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant55() {
		ConstantCell cell = ConstantCell.cells.get(56);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(56, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(56, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant56() {
		ConstantCell cell = ConstantCell.cells.get(57);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(57, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(57, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant57() {
		ConstantCell cell = ConstantCell.cells.get(58);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(58, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(58, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant58() {
		ConstantCell cell = ConstantCell.cells.get(59);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(59, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(59, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant59() {
		ConstantCell cell = ConstantCell.cells.get(60);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(60, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(60, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant60() {
		ConstantCell cell = ConstantCell.cells.get(61);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(61, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(61, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant61() {
		ConstantCell cell = ConstantCell.cells.get(62);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(62, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(62, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant62() {
		ConstantCell cell = ConstantCell.cells.get(63);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(63, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(63, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant63() {
		ConstantCell cell = ConstantCell.cells.get(64);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(64, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(64, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant64() {
		ConstantCell cell = ConstantCell.cells.get(65);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(65, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(65, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant65() {
		ConstantCell cell = ConstantCell.cells.get(66);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(66, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(66, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant66() {
		ConstantCell cell = ConstantCell.cells.get(67);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(67, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(67, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant67() {
		ConstantCell cell = ConstantCell.cells.get(68);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(68, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(68, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant68() {
		ConstantCell cell = ConstantCell.cells.get(69);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(69, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(69, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant69() {
		ConstantCell cell = ConstantCell.cells.get(70);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(70, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(70, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant70() {
		ConstantCell cell = ConstantCell.cells.get(71);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(71, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(71, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant71() {
		ConstantCell cell = ConstantCell.cells.get(72);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(72, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(72, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant72() {
		ConstantCell cell = ConstantCell.cells.get(73);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(73, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(73, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant73() {
		ConstantCell cell = ConstantCell.cells.get(74);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(74, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(74, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant74() {
		ConstantCell cell = ConstantCell.cells.get(75);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(75, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(75, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant75() {
		ConstantCell cell = ConstantCell.cells.get(76);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(76, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(76, null, error);
			}
		}
		return (String)cell.get();
	}

	private static String stringConstant76() {
		ConstantCell cell = ConstantCell.cells.get(77);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(77, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(77, null, error);
			}
		}
		return (String)cell.get();
	}

	/**
	 * Slot 78 is the last index of the 79-slot array.
	 */
	private static String stringConstant77() {
		ConstantCell cell = ConstantCell.cells.get(78);
		if (cell == null) {
			try {
				cell = ConstantCell.keep(78, ConstantCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				cell = ConstantCell.keep(78, null, error);
			}
		}
		return (String)cell.get();
	}

	/**
	 * Holds one write-once slot per constant in a fixed-size array; once filled, a slot never
	 * changes.
	 */
	private static final class ConstantCell {

		/**
		 * 79 slots cover indices 0 to 78; a larger index throws IndexOutOfBoundsException.
		 */
		static final AtomicReferenceArray<ConstantCell> cells = new AtomicReferenceArray<>(79);

		final Object value;

		final java.lang.LinkageError error;

		ConstantCell(Object value, java.lang.LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet succeeds only on an empty slot. When threads race, the first stored cell
		 * wins and every caller returns that one; the losing candidate is discarded.
		 */
		static ConstantCell keep(int id, Object value, java.lang.LinkageError error) {
			ConstantCell candidate = new ConstantCell(value, error);
			cells.compareAndSet(id, null, candidate);
			return cells.get(id);
		}

		Object get() {
			// A stored error is thrown again on every read, and the value is never recomputed.
			if (error != null) throw error;
			return value;
		}

		/**
		 * Invokes the seed and accepts only a CallSite whose target type equals parameters[2]. The
		 * ClassCastException and WrongMethodTypeException thrown here are not Errors, so the catch
		 * below wraps them in BootstrapMethodError.
		 */
		static Object site(MethodHandle seed, Object... parameters) {
			try {
				Object output = seed.invokeWithArguments(parameters);
				if (!(output instanceof CallSite)) throw new java.lang.ClassCastException();
				if (!((CallSite)output).getTarget().type().equals(parameters[2])) {
					throw new WrongMethodTypeException();
				}
				return output;
			} catch (java.lang.Error error) {
				throw error;
			} catch (java.lang.Throwable bootstrap) {
				throw new java.lang.BootstrapMethodError(bootstrap);
			}
		}

		/**
		 * The seed must take at least two parameters with a Lookup first; otherwise a
		 * BootstrapMethodError passes through unchanged as an Error. The result goes through an
		 * identity handle of parameters[2], the requested type. A Long is unboxed for long.class,
		 * and a mismatched type throws ClassCastException, which is then wrapped.
		 */
		static Object constant(MethodHandle seed, Object... parameters) {
			try {
				if (seed.type().parameterCount() < 2
						|| seed.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
					throw new java.lang.BootstrapMethodError();
				}
				return java.lang.invoke.MethodHandles.identity((Class<?>)parameters[2])
						.invoke(seed.invokeWithArguments(parameters));
			} catch (java.lang.Error error) {
				throw error;
			} catch (java.lang.Throwable bootstrap) {
				throw new java.lang.BootstrapMethodError(bootstrap);
			}
		}

		/**
		 * A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
		 * NoSuchMethodException and NoSuchFieldException map to the matching Error, and anything
		 * else becomes IncompatibleClassChangeError. The original cause, or the exception itself,
		 * is attached as the cause.
		 */
		static LinkageError failure(ReflectiveOperationException error) {
			if (error.getCause() instanceof java.lang.LinkageError) {
				return (java.lang.LinkageError)error.getCause();
			}
			LinkageError produced = new java.lang.IncompatibleClassChangeError(error.getMessage());
			if (error instanceof java.lang.IllegalAccessException) produced = new java.lang.IllegalAccessError(error.getMessage());
			if (error instanceof java.lang.NoSuchMethodException) produced = new java.lang.NoSuchMethodError(error.getMessage());
			if (error instanceof java.lang.NoSuchFieldException) produced = new java.lang.NoSuchFieldError(error.getMessage());
			produced.initCause(error.getCause() == null ? error : error.getCause());
			return produced;
		}

		@SuppressWarnings("unchecked")
		static <T extends java.lang.Throwable> RuntimeException pass(Throwable value) throws T {
			throw (T)value;
		}
	}
}
