"""Prepares unpacked AAR resources for Debian's aapt (aapt 1), which reads them all as one package
beside the app's, although the support library and AndroidX (Cordova, PictureSelector) share names:
- writes newer <id name=".."/> value tags in the older <item type="id" .../> form;
- an attr defined by several libraries keeps its first full definition; the others inside
  styleables become references, and the others outside are dropped;
- an AndroidX file resource (layout, drawable) whose name a support library file uses with
  other content is renamed ax_<name>, with the references to it in AndroidX's own files.
Usage: aar-res.py prepare <list-file> <res>...   then, after aapt:   aar-res.py fix-r <list-file> <R dir>
fix-r points the AndroidX R classes' fields of the renamed resources at their ax_ copies."""
import glob
import os
import re
import sys

ATTR = re.compile(r'<attr((?:\s+[\w:]+="[^"]*")*)\s*(/>|>(.*?)</attr>)', re.S)
STYLEABLE = re.compile(r'(<declare-styleable.*?</declare-styleable>)', re.S)


def name_of(match):
    return re.search(r'\bname="([^"]+)"', match.group(1)).group(1)


def full(match):
    return 'format=' in match.group(1) or bool(match.group(3))


def merge_attrs(files):
    chosen = {}
    for path in files:
        for match in ATTR.finditer(open(path, encoding='utf-8').read()):
            if full(match) and not name_of(match).startswith('android:'):
                chosen.setdefault(name_of(match), (path, match.start()))
    for path in files:
        text = open(path, encoding='utf-8').read()
        offset = [0]

        def rewrite(match, inside):
            name = name_of(match)
            if name.startswith('android:') or name not in chosen or chosen[name] == (path, offset[0] + match.start()):
                return match.group(0)
            return '<attr name="%s"/>' % name if inside else ''

        parts = []
        for part in STYLEABLE.split(text):
            inside = part.startswith('<declare-styleable')
            parts.append(ATTR.sub(lambda m: rewrite(m, inside), part))
            offset[0] += len(part)
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', ''.join(parts))
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)


def split_androidx(dirs, list_file):
    def files(res):
        return {f[len(res) + 1:]: f for f in glob.glob(res + '/*/*') if not f[len(res) + 1:].startswith('values')}
    others = {}
    for res in dirs:
        if '/androidx.' not in res:
            for rel, f in files(res).items():
                others[rel] = open(f, 'rb').read()
    renamed = set(l.split() and tuple(l.split()) for l in open(list_file)) if os.path.exists(list_file) else set()
    for res in dirs:
        if '/androidx.' in res:
            for rel, f in files(res).items():
                if rel in others and others[rel] != open(f, 'rb').read():
                    folder, name = rel.split('/')
                    os.rename(f, os.path.join(os.path.dirname(f), 'ax_' + name))
                    renamed.add((folder.split('-')[0], name.rsplit('.', 1)[0]))
    open(list_file, 'w').write(''.join('%s %s\n' % r for r in sorted(renamed)))
    for res in dirs:
        if '/androidx.' in res:
            for f in glob.glob(res + '/*/*.xml'):
                text = open(f, encoding='utf-8').read()
                new = text
                for kind, name in renamed:
                    new = re.sub(r'@%s/%s\b' % (kind, name), '@%s/ax_%s' % (kind, name), new)
                if new != text:
                    open(f, 'w', encoding='utf-8').write(new)


def fix_r(list_file, r_dir):
    renamed = [l.split() for l in open(list_file) if l.strip()]
    for path in glob.glob(r_dir + '/androidx/**/R.java', recursive=True):
        text = open(path, encoding='utf-8').read()
        for kind, name in renamed:
            block = re.search(r'public static final class %s \{.*?\n    \}' % kind, text, re.S)
            value = re.search(r'int ax_%s=(0x[0-9a-f]+);' % name, block.group(0)).group(1)
            text = text[:block.start()] + re.sub(r'(int %s=)0x[0-9a-f]+;' % name, r'\g<1>%s;' % value, block.group(0)) + text[block.end():]
        open(path, 'w', encoding='utf-8').write(text)


if sys.argv[1] == 'prepare':
    split_androidx(sys.argv[3:], sys.argv[2])
    merge_attrs([p for res in sys.argv[3:] for p in sorted(glob.glob(res + '/values*/*.xml'))])
else:
    fix_r(sys.argv[2], sys.argv[3])
