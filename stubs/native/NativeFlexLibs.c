/*
 * Stand-in for the native host-id library NativeFlexLibs that HostId loads
 * (HostId.lGetNativeHostId, a JNI call). Written from its Java callers: it
 * reads this machine's own data and answers in the form HostId.parseHostId
 * reads, several ids separated by spaces:
 *   HOSTNAME=name, USER=name, INTERNET=a.b.c.d for each IPv4 address of an
 *   interface other than loopback, a bare 12-hex Ethernet id for each
 *   interface backed by a device, CONTAINER_ID=id inside a container,
 *   ANY and DEMO, which every host is.
 * A type this machine has none of (or that is not read here) gives "".
 * CONTAINER_ID outside a container raises an IllegalStateException, which is
 * how HostId.isADocker tells.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <ctype.h>
#include <dirent.h>
#include <ifaddrs.h>
#include <net/if.h>
#include <netinet/in.h>
#include <pwd.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

#define HOSTID_ETHER 2
#define HOSTID_ANY 3
#define HOSTID_USER 4
#define HOSTID_HOSTNAME 6
#define HOSTID_INTERNET 12
#define HOSTID_DEMO 13
#define HOSTID_CONTAINER_ID 351

#define OUT_SIZE 8192

static void add(char *out, const char *keyword, const char *value)
{
	size_t len = strlen(out);
	snprintf(out + len, OUT_SIZE - len, "%s%s%s", len ? " " : "", keyword, value);
}

static void internet(char *out)
{
	struct ifaddrs *ifs, *i;
	char addr[INET_ADDRSTRLEN];

	if (getifaddrs(&ifs) != 0)
		return;
	for (i = ifs; i; i = i->ifa_next)
		if (i->ifa_addr && i->ifa_addr->sa_family == AF_INET && !(i->ifa_flags & IFF_LOOPBACK)) {
			inet_ntop(AF_INET, &((struct sockaddr_in *) i->ifa_addr)->sin_addr, addr, sizeof addr);
			add(out, "INTERNET=", addr);
		}
	freeifaddrs(ifs);
}

/* Real interfaces are those with a device under /sys/class/net (not lo, bridges, veth, ifb). */
static void ethernet(char *out)
{
	DIR *dir = opendir("/sys/class/net");
	struct dirent *e;
	char path[512], mac[64], id[13];
	FILE *f;
	int n, j;

	if (!dir)
		return;
	while ((e = readdir(dir))) {
		snprintf(path, sizeof path, "/sys/class/net/%s/device", e->d_name);
		if (e->d_name[0] == '.' || access(path, F_OK) != 0)
			continue;
		snprintf(path, sizeof path, "/sys/class/net/%s/address", e->d_name);
		if (!(f = fopen(path, "r")))
			continue;
		n = 0;
		if (fgets(mac, sizeof mac, f))
			for (j = 0; mac[j] && n < 12; j++)
				if (isxdigit((unsigned char) mac[j]))
					id[n++] = tolower((unsigned char) mac[j]);
		fclose(f);
		id[n] = 0;
		if (n == 12 && strspn(id, "0") != 12)
			add(out, "", id);
	}
	closedir(dir);
}

/* The first run of 64 hex digits in a file: a container id in a cgroup path or mount source. */
static int find_id(const char *file, char *id)
{
	FILE *f = fopen(file, "r");
	int c, n = 0;

	if (!f)
		return 0;
	for (;;) {
		c = fgetc(f);
		if (c != EOF && isxdigit(c)) {
			if (n < 64)
				id[n] = tolower(c);
			n++;
		} else if (n == 64 || c == EOF)
			break;
		else
			n = 0;
	}
	fclose(f);
	id[n == 64 ? 64 : 0] = 0;
	return n == 64;
}

/*
 * A container is told by the marker file its runtime leaves (Docker, Podman).
 * Its id is the one in this process's cgroup or mount table; where neither
 * names it, the host name, which these runtimes set to the container's id.
 */
static int container(JNIEnv *env, char *out)
{
	char id[256];

	if (access("/.dockerenv", F_OK) != 0 && access("/run/.containerenv", F_OK) != 0) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"),
				"not a container");
		return 0;
	}
	if (!find_id("/proc/self/cgroup", id) && !find_id("/proc/self/mountinfo", id)
			&& gethostname(id, sizeof id) != 0)
		return 1;
	add(out, "CONTAINER_ID=", id);
	return 1;
}

JNIEXPORT jstring JNICALL Java_com_sellevia_flexlm_HostId_lGetNativeHostId(JNIEnv *env,
		jclass cls, jint type, jintArray cmphostids, jint cmphostids_len)
{
	char out[OUT_SIZE] = "", name[256];
	struct passwd *pw;

	switch (type) {
	case HOSTID_HOSTNAME:
		if (gethostname(name, sizeof name) == 0)
			add(out, "HOSTNAME=", name);
		break;
	case HOSTID_USER:
		if ((pw = getpwuid(getuid())))
			add(out, "USER=", pw->pw_name);
		break;
	case HOSTID_INTERNET:
		internet(out);
		break;
	case HOSTID_ETHER:
		ethernet(out);
		break;
	case HOSTID_ANY:
		add(out, "ANY", "");
		break;
	case HOSTID_DEMO:
		add(out, "DEMO", "");
		break;
	case HOSTID_CONTAINER_ID:
		if (!container(env, out))
			return NULL;
		break;
	}
	return (*env)->NewStringUTF(env, out);
}
