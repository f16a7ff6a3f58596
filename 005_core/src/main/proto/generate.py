#!/usr/bin/env python3
"""Regenerates the Java message classes of 005_core from the .proto files beside this script.

Needs protoc 2.5.0, the version of protobuf-java in pom.xml (served by Maven Central as
com.google.protobuf:protoc:2.5.0:exe:<os>-<arch>), and an include folder holding
google/protobuf/descriptor.proto (a later release's file does, once its "reserved" lines, which
protoc 2.5.0 does not know, are removed):  generate.py PROTOC INCLUDE_DIR
It also writes the descriptor set resources/infrastructure/atlas.fds. After generation it adds
the helper methods below at protoc's insertion points, the way a protoc plugin does.
"""
import glob, os, re, subprocess, sys

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, '..', 'java')
# The descriptor set of all files, which CommonUtilitiesModule loads for the remote command map.
FDS = os.path.join(HERE, '..', 'resources', 'infrastructure', 'atlas.fds')

INSERTIONS = {
    'class_scope:syrobex.common.Uuid': '''
    public static Uuid fromUuid(java.util.UUID uuid) {
      return newBuilder().setUuid(uuid.toString()).build();
    }

    public java.util.UUID toUuid() {
      return java.util.UUID.fromString(getUuid());
    }
''',
    'class_scope:syrobex.common.Timestamp': '''
    public static Timestamp fromInstant(javax.time.Instant instant) {
      return newBuilder().setSeconds(instant.getEpochSeconds()).setNanos(instant.getNanoOfSecond()).build();
    }

    public static Timestamp fromDate(java.util.Date date) {
      return fromInstant(javax.time.Instant.ofEpochMillis(date.getTime()));
    }

    public javax.time.Instant toInstant() {
      return javax.time.Instant.ofEpochSeconds(getSeconds(), getNanos());
    }
''',
    'class_scope:syrobex.common.ScopedIdentifier': '''
    public static ScopedIdentifier of(String scope, String value, String... moreValues) {
      return newBuilder().setScope(scope).addValues(value).addAllValues(java.util.Arrays.asList(moreValues)).build();
    }
''',
}

UUID = 'com.syrobex.common.utilities.lib.CommonStructures.Uuid'


def uuid_helpers(src, package):
    """For each single Uuid field x: getXUuid() on the message and setX(java.util.UUID) on its builder."""
    points = {}
    for message, body in re.findall(r'^message (\w+) \{(.*?)^\}', src, re.M | re.S):
        scope = '%s.%s' % (package, message)
        if re.search(r' major_version = ', body) and re.search(r' minor_version = ', body):
            points.setdefault('class_scope:' + scope, []).append(
                '    public static Builder newBuilder(int majorVersion, int minorVersion) {\n'
                '      return newBuilder().setMajorVersion(majorVersion).setMinorVersion(minorVersion);\n    }\n')
        for name in re.findall(r'optional (?:syrobex\.common\.)?Timestamp (\w+) =', body):
            camel = ''.join(part.capitalize() for part in name.split('_'))
            points.setdefault('builder_scope:' + scope, []).append(
                '      public Builder set%s(javax.time.Instant value) {\n'
                '        return value == null ? clear%s() : set%s(%s.fromInstant(value));\n      }\n'
                % (camel, camel, camel, UUID.replace('Uuid', 'Timestamp')))
        for name in re.findall(r'optional (?:syrobex\.common\.)?Uuid (\w+) =', body):
            camel = ''.join(part.capitalize() for part in name.split('_'))
            points.setdefault('class_scope:' + scope, []).append(
                '    public java.util.UUID get%sUuid() {\n      return get%s().toUuid();\n    }\n' % (camel, camel))
            points.setdefault('builder_scope:' + scope, []).append(
                '      public Builder set%s(java.util.UUID value) {\n        return set%s(%s.fromUuid(value));\n      }\n'
                % (camel, camel, UUID))
    return dict((point, '\n'.join(code)) for point, code in points.items())


def main():
    protoc, include = sys.argv[1], sys.argv[2]
    protos = sorted(glob.glob(os.path.join(HERE, '*.proto')))
    subprocess.run([protoc, '--java_out=' + OUT, '-I' + HERE, '-I' + include] + protos, check=True)
    os.makedirs(os.path.dirname(FDS), exist_ok=True)
    subprocess.run([protoc, '--descriptor_set_out=' + FDS, '--include_imports', '-I' + HERE, '-I' + include]
                   + protos, check=True)
    for name in protos:
        src = open(name).read()
        package = re.search(r'option java_package = "([\w.]+)"', src).group(1)
        outer = re.search(r'option java_outer_classname = "(\w+)"', src).group(1)
        path = os.path.join(OUT, *package.split('.'), outer + '.java')
        java = open(path).read()
        insertions = dict(INSERTIONS)
        insertions.update(uuid_helpers(src, re.search(r'^package ([\w.]+);', src, re.M).group(1)))
        for point, code in insertions.items():
            mark = '// @@protoc_insertion_point(%s)' % point
            java = re.sub(r'\n[ \t]*' + re.escape(mark), lambda m: '\n' + code.rstrip() + m.group(0), java)
        open(path, 'w').write(java)

if __name__ == '__main__':
    main()
