#!/usr/bin/env bash
# Installs what Signal_Creation runs with (MariaDB, 7za, and xmllint for stubs/vtool), starts
# MariaDB when it is not running, and creates the database, its user and the tables. Safe to rerun.
set -e
cd "$(dirname "$0")"
if ! dpkg -s mariadb-server p7zip-full libxml2-utils >/dev/null 2>&1; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server p7zip-full libxml2-utils >/dev/null
fi
mariadb-admin ping >/dev/null 2>&1 || /etc/init.d/mariadb start
mariadb -e "CREATE DATABASE IF NOT EXISTS signaldb; CREATE USER IF NOT EXISTS 'signal'@'localhost' IDENTIFIED BY 'signal'; GRANT ALL ON signaldb.* TO 'signal'@'localhost';"
mariadb signaldb < src/main/sql/schema.sql
