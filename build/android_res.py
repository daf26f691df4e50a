#!/usr/bin/env python3
"""The build's Android step (run by Maven in generate-sources).

1. Unpacks every AAR that Maven copied to target/aars: classes.jar and libs/*.jar into
   target/classes (test AARs into target/test-classes), res/ into target/aar-res.
2. Rewrites what Debian's aapt (v1) can't read in AAR resources: <macro>, inline <aapt:attr>,
   forward "@id/" references, fractions in <dimen>, android:lStar (API 31, unknown to the
   API 29 framework-res.apk that aapt links against), and the color/system_* names of API 31+.
3. Runs aapt over src/main/res and the AAR resources: R.java for com.callalin.platform.ui
   and for every AAR package, and the resource APK that Robolectric loads
   (com/android/tools/test_config.properties).

Usage: android_res.py <project dir> <target dir> <framework-res.apk> [app manifest]
The app manifest (default src/main/AndroidManifest.xml) is the one the resource APK carries, so
the one Robolectric reads; the example host app (example/) gives its own.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base, target, framework = sys.argv[1:4]
manifest = sys.argv[4] if len(sys.argv) > 4 else os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
TEST_AARS = ('androidx.test.',)
APP_PACKAGE = 'com.callalin.platform.ui'


def unzip_jar(data, into):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            # Kotlin finds an AAR's top-level functions (ktx extensions) through its .kotlin_module
            if name.endswith('/') or (name.startswith('META-INF/') and not name.endswith('.kotlin_module')):
                continue
            path = os.path.join(into, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(jar.read(name))


def unpack_aars():
    """Returns [(package, res dir or None, R.txt text)] for every AAR."""
    libs = []
    res_root = os.path.join(target, 'aar-res')
    shutil.rmtree(res_root, ignore_errors=True)
    for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        classes = os.path.join(target, 'test-classes' if name.startswith(TEST_AARS) else 'classes')
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            for entry in names:
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    unzip_jar(z.read(entry), classes)
            manifest = z.read('AndroidManifest.xml').decode()
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            r_txt = z.read('R.txt').decode() if 'R.txt' in names else ''
            res = None
            if any(n.startswith('res/') and not n.endswith('/') for n in names):
                res = os.path.join(res_root, name)
                for entry in names:
                    if entry.startswith('res/') and not entry.endswith('/'):
                        path = os.path.join(res, entry[4:])
                        os.makedirs(os.path.dirname(path), exist_ok=True)
                        with open(path, 'wb') as f:
                            f.write(z.read(entry))
        libs.append((package, res, r_txt))
    return libs


def read(path):
    with open(path, encoding='utf-8') as f:
        return f.read()


def write(path, text):
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


def rewrite_macros(res):
    """<macro name="x">value</macro> -> every @macro/x replaced by value."""
    macros = {}
    for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
        text = read(path)
        if '<macro' not in text:
            continue
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[m.group(1)] = m.group(2).strip()
        write(path, re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text))
    if not macros:
        return
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        text = read(path)
        if '@macro/' in text:
            write(path, re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text))


def rewrite_inline_attrs(res):
    """<aapt:attr name="android:x"><inline/></aapt:attr> -> a resource file of its own."""
    from xml.dom import minidom
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        if '<aapt:attr' not in read(path):
            continue
        doc = minidom.parse(path)
        root = doc.documentElement
        stem = os.path.basename(path)[:-4]
        inline = doc.getElementsByTagName('aapt:attr')
        for number, attr in reversed(list(enumerate(inline))):
            body = [n for n in attr.childNodes if n.nodeType == n.ELEMENT_NODE][0]
            for key, value in root.attributes.items():
                if key.startswith('xmlns:') and key != 'xmlns:aapt':
                    body.setAttribute(key, value)
            kind = 'drawable' if body.tagName in ('vector', 'animated-vector', 'shape', 'selector') else 'animator'
            if body.tagName in ('pathInterpolator',):
                kind = 'interpolator'
            name = '%s__%d' % (stem, number)
            folder = os.path.join(res, kind)
            os.makedirs(folder, exist_ok=True)
            write(os.path.join(folder, name + '.xml'), '<?xml version="1.0" encoding="utf-8"?>\n' + body.toxml())
            attr.parentNode.setAttribute(attr.getAttribute('name'), '@%s/%s' % (kind, name))
            attr.parentNode.removeChild(attr)
        if root.hasAttribute('xmlns:aapt'):
            root.removeAttribute('xmlns:aapt')
        write(path, doc.toxml())


def rewrite_misc(res):
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        text = read(path)
        new = re.sub(r'"@id/', '"@+id/', text)
        if os.path.basename(os.path.dirname(path)).startswith('values'):
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', new)
            new = re.sub(r'<attr format="[^"]+" name="(android:[^"]+)"', r'<attr name="\1"', new)
            new = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+)%</dimen>',
                         lambda m: '<item name="%s" type="dimen" format="fraction">%s%%</item>' % m.groups(), new)
        if new != text:
            write(path, new)


PALETTES = {'accent1': 'primary', 'accent2': 'secondary', 'accent3': 'tertiary',
            'neutral1': 'neutral', 'neutral2': 'neutral_variant'}
LSTAR = 0x01010647  # android:lStar, from core's R.txt


def system_colour(name):
    """@android:color/system_* (API 31+) -> material's static colour of the same slot."""
    m = re.match(r'(accent[123]|neutral[12])_(\d+)$', name)
    if m:
        shade = int(m.group(2))
        tone = {10: 99, 50: 95}.get(shade, 100 - shade // 10)
        return 'm3_ref_palette_%s%d' % (PALETTES[m.group(1)], tone)
    m = re.match(r'(.+)_(light|dark)$', name)
    if m:
        return 'm3_sys_color_%s_%s' % (m.group(2), m.group(1))
    return 'm3_sys_color_' + name


def rewrite_api31(res):
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        text = read(path)
        new = re.sub(r'@android:color/system_([a-z0-9_]+)', lambda m: '@color/' + system_colour(m.group(1)), text)
        if 'android:lStar="' in new:
            new = new.replace('android:lStar="', 'app:lStar="')
            if 'xmlns:app=' not in new:
                new = new.replace('xmlns:android=', 'xmlns:app="http://schemas.android.com/apk/res-auto" xmlns:android=', 1)
        new = new.replace('<attr name="android:lStar"/>', '')
        if new != text:
            write(path, new)


def restore_lstar(gen):
    """Puts android:lStar back into every generated ColorStateListItem styleable."""
    for path in glob.glob(os.path.join(gen, '**', 'R.java'), recursive=True):
        text = read(path)
        m = re.search(r'(public static final int\[\] ColorStateListItem = \{)([^}]*)(\};)', text)
        if not m:
            continue
        ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
        consts = re.findall(r'public static final int (ColorStateListItem_\w+) ?= ?(\d+);', text)
        by_name = {name: ids[int(index)] for name, index in consts}
        by_name['ColorStateListItem_android_lStar'] = LSTAR
        ids = sorted(by_name.values())
        text = text[:m.start(2)] + '\n            ' + ', '.join('0x%08x' % i for i in ids) + '\n        ' + text[m.end(2):]
        text = re.sub(r'\s*public static final int ColorStateListItem_\w+ ?= ?\d+;', '', text)
        constants = ''.join('\n        public static final int %s=%d;' % (name, ids.index(i))
                            for name, i in sorted(by_name.items()))
        text = re.sub(r'(public static final int\[\] ColorStateListItem = \{[^}]*\};)', lambda x: x.group(1) + constants, text)
        write(path, text)


def main():
    libs = unpack_aars()
    res_dirs = [os.path.join(base, 'src', 'main', 'res')]
    packages = []
    for package, res, r_txt in libs:
        if res:
            rewrite_macros(res)
            rewrite_inline_attrs(res)
            rewrite_misc(res)
            rewrite_api31(res)
            res_dirs.append(res)
        if r_txt.strip() and package != APP_PACKAGE:
            packages.append(package)
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '--custom-package', APP_PACKAGE,
           '-I', framework, '-J', gen, '-F', apk,
           '--extra-packages', ':'.join(sorted(set(packages)))]
    for res in res_dirs:
        if os.path.isdir(res):
            cmd += ['-S', res]
    subprocess.run(cmd, check=True)
    restore_lstar(gen)
    props = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(props, exist_ok=True)
    write(os.path.join(props, 'test_config.properties'),
          'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
          % (manifest, apk, APP_PACKAGE))


main()
