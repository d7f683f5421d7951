#!/usr/bin/env python3
"""Stand-in for the servers the library talks to, which can't be had here: the ZallaVik service
(its OAuth token endpoint and the management API the library calls) and the AWS and Azure
instance metadata servers. One local HTTP server on 127.0.0.1; its state is loaded from the JSON
file given at its start and kept in memory, so changes last until it stops.

    python3 stubs/zallavik_stub.py stubs/state.json [port]     (port 8089 by default)
"""
import json
import secrets
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlencode, urlsplit

UPDATABLE = {
    "max_activations", "max_consumptions", "allow_overages", "max_overages", "reset_consumption",
    "consumption_period", "is_trial", "trial_days", "enable_maintenance_period", "maintenance_duration",
    "is_floating", "is_floating_cloud", "floating_users", "valid_duration", "validity_period", "prevent_vm",
    "note", "max_license_features", "floating_timeout", "max_transfers", "allow_unlimited_activations",
    "metadata", "enabled", "total_consumptions",
}
FEATURE_UPDATABLE = {
    "max_consumption", "total_consumptions", "expiry_date", "allow_overages", "max_overages",
    "reset_consumption", "consumption_period", "is_floating", "is_floating_cloud", "floating_users",
    "floating_timeout", "metadata",
}
# query names that stand for a field of a nested record
ALIASES = {"customer_id": "customer__id", "customer_email": "customer__email", "company": "company__id",
           "customer_company_name": "customer__company_name", "customer_reference": "customer__reference",
           "customer_name": "customer__name"}


class ApiError(Exception):
    def __init__(self, status, code, message):
        super().__init__(message)
        self.status, self.code, self.message = status, code, message


def lookup(record, path):
    for part in path:
        record = record.get(part) if isinstance(record, dict) else None
    return record


def matches(record, name, wanted):
    if name == "license_key_is_null":
        return (record.get("license_key") is None) == (wanted == "true")
    if name == "is_any_floating":
        return bool(record.get("is_floating") or record.get("is_floating_cloud")) == (wanted == "true")
    if name == "metadata":
        return all(lookup(record, ["metadata", k]) == v for k, v in json.loads(wanted).items())
    parts = name.split("__")
    op = parts.pop() if parts[-1] in ("icontains", "startswith", "in") else "exact"
    path = ALIASES.get("__".join(parts), "__".join(parts)).split("__")
    value = lookup(record, path)
    if op == "in":
        return str(value) in wanted.split(",")
    if value is None:
        return False
    text = str(value).lower() if isinstance(value, bool) else str(value)
    if op == "icontains":
        return wanted.lower() in text.lower()
    if op == "startswith":
        return text.startswith(wanted)
    return text == wanted


class Store:
    def __init__(self, state):
        self.state = state

    def find(self, kind, ident):
        for record in self.state[kind]:
            if str(record["id"]) == str(ident):
                return record
        raise ApiError(404, "not_found", "No %s with id %s." % (kind[:-1], ident))

    def features(self):
        return [f for lic in self.state["licenses"] for f in lic.get("product_features", [])]

    def device_view(self, device):
        view = dict(device)
        lic = self.find("licenses", device["license"])
        view["license"] = {"id": lic["id"], "license_key": lic.get("license_key")}
        return view

    def page(self, records, query, base):
        try:
            limit = int(query.pop("limit", 100))
            offset = int(query.pop("offset", 0))
        except ValueError:
            raise ApiError(400, "invalid_page", "limit and offset must be whole numbers.")
        order = query.pop("order_by", None)
        for name, wanted in query.items():
            records = [r for r in records if matches(r, name, wanted)]
        if order:
            key = order.lstrip("-")
            records = sorted(records, key=lambda r: (r.get(key) is None, str(r.get(key))), reverse=order.startswith("-"))
        shown = records[offset:offset + limit]
        kept = dict(query, order_by=order) if order else query
        link = lambda at: base + "?" + urlencode(dict(kept, limit=limit, offset=at))
        return {"count": len(records), "results": shown,
                "next": link(offset + limit) if offset + limit < len(records) else None,
                "previous": link(max(offset - limit, 0)) if offset > 0 else None}

    def assign(self, lic, user):
        if not isinstance(user, dict) or not user.get("email"):
            raise ApiError(400, "invalid_user", "A user needs an email.")
        known = next((u for u in self.state["users"] if u["email"] == user["email"]), None)
        password = None
        if known is None:
            password = secrets.token_urlsafe(9)
            known = {"id": max([u["id"] for u in self.state["users"]] + [0]) + 1, "email": user["email"],
                     "first_name": user.get("first_name"), "last_name": user.get("last_name"), "password": password}
            self.state["users"].append(known)
        lic.setdefault("users", [])
        if known["id"] not in lic["users"]:
            lic["users"].append(known["id"])
        return {"email": known["email"], "new_password": password}

    def update_features(self, lic, body):
        updates = body.get("product_features") if isinstance(body, dict) else None
        if not isinstance(updates, list):
            raise ApiError(400, "invalid_features", "product_features must be a list.")
        for update in updates:
            code = update.get("product_feature")
            feature = next((f for f in lic.get("product_features", []) if f["product_feature"]["code"] == code), None)
            unknown = set(update) - FEATURE_UPDATABLE - {"product_feature"}
            if feature is None or unknown:
                raise ApiError(400, "invalid_feature", "Cannot update feature %s %s." % (code, sorted(unknown)))
            feature.update({k: v for k, v in update.items() if k != "product_feature"})
        return lic


class Handler(BaseHTTPRequestHandler):
    store = None

    def do_GET(self):
        self.route("GET")

    def do_POST(self):
        self.route("POST")

    def do_PUT(self):
        self.route("PUT")

    def do_PATCH(self):
        self.route("PATCH")

    def do_DELETE(self):
        self.route("DELETE")

    def send(self, status, body=None, text=None):
        data = (text if text is not None else json.dumps(body)).encode() if (body is not None or text) else b""
        self.send_response(status)
        self.send_header("Content-Type", "text/plain" if text is not None else "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def route(self, method):
        url = urlsplit(self.path)
        path = url.path.rstrip("/")
        query = {k: v[-1] for k, v in parse_qs(url.query).items()}
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode()
        try:
            if path == "/token":
                return self.token(parse_qs(raw))
            if path.startswith("/latest/") or path.startswith("/metadata/"):
                return self.metadata(method, path, query)
            if not path.startswith("/api/v1/"):
                raise ApiError(404, "not_found", "No such endpoint.")
            if self.headers.get("Authorization") != "Api-Key " + self.store.state["management_key"]:
                raise ApiError(401, "not_authenticated", "Invalid management key.")
            try:
                body = json.loads(raw) if raw else None
            except ValueError:
                raise ApiError(400, "invalid_json", "The request body is not JSON.")
            status, answer = self.management(method, path[len("/api/v1/"):].split("/"), query, body)
            self.send(status, answer)
        except ApiError as error:
            self.send(error.status, {"status": error.status, "code": error.code, "message": error.message})

    def token(self, form):
        field = lambda name: form.get(name, [None])[0]
        clients = self.store.state["oauth_clients"]
        if field("grant_type") != "client_credentials":
            raise ApiError(400, "unsupported_grant_type", "Only client_credentials is supported.")
        if field("client_id") not in clients or clients[field("client_id")] != field("client_secret"):
            raise ApiError(401, "invalid_client", "Wrong client credentials.")
        self.send(200, {"access_token": secrets.token_urlsafe(24), "token_type": "Bearer",
                        "expires_in": self.store.state.get("token_expires_in", 3600)})

    def metadata(self, method, path, query):
        cloud = self.store.state["cloud"]
        if method == "PUT" and path == "/latest/api/token":
            if not self.headers.get("X-aws-ec2-metadata-token-ttl-seconds"):
                raise ApiError(400, "missing_ttl", "The token TTL header is required.")
            cloud.setdefault("aws_tokens", []).append(secrets.token_urlsafe(16))
            return self.send(200, text=cloud["aws_tokens"][-1])
        if method == "GET" and path == "/latest/meta-data/instance-id":
            token = self.headers.get("X-aws-ec2-metadata-token")
            if cloud.get("aws_token_required") and token not in cloud.get("aws_tokens", []):
                raise ApiError(401, "unauthorized", "An IMDSv2 token is required.")
            return self.send(200, text=cloud["aws_instance_id"])
        if method == "GET" and path == "/metadata/instance/compute/vmId":
            if self.headers.get("Metadata") != "true" or "api-version" not in query:
                raise ApiError(400, "bad_request", "The Metadata header and api-version are required.")
            vm_id = cloud["azure_vm_id"]
            return self.send(200, text=vm_id) if query.get("format") == "text" else self.send(200, vm_id)
        raise ApiError(404, "not_found", "No such metadata path.")

    def management(self, method, parts, query, body):
        store, state = self.store, self.store.state
        base = "http://%s:%d/api/v1/%s" % (self.server.server_address + (parts[0],))
        kind, ident, action = (parts + [None, None])[:3]
        if kind == "licenses":
            if method == "GET" and ident is None:
                return 200, store.page(state["licenses"], query, base)
            if method == "POST" and ident == "disable_bulk":
                if not isinstance(body, list):
                    raise ApiError(400, "invalid_ids", "A list of license ids is expected.")
                for lic in [store.find("licenses", i) for i in body]:
                    lic["enabled"] = False
                return 200, None
            lic = store.find("licenses", ident)
            if method == "GET" and action is None:
                return 200, lic
            if method == "PATCH" and action is None:
                if not isinstance(body, dict) or set(body) - UPDATABLE:
                    raise ApiError(400, "invalid_update", "Cannot update %s." % sorted(set(body or {}) - UPDATABLE))
                lic.update(body)
                return 200, lic
            if method == "PATCH" and action == "license_features":
                return 200, store.update_features(lic, body)
            if method == "DELETE" and action is None:
                state["licenses"].remove(lic)
                state["devices"] = [d for d in state["devices"] if d["license"] != lic["id"]]
                return 204, None
            if method == "POST" and action == "disable":
                lic["enabled"] = False
                return 200, None
            if method == "POST" and action == "reset":
                lic["times_activated"] = 0
                state["devices"] = [d for d in state["devices"] if d["license"] != lic["id"]]
                return 200, {"message": "License and all devices reset."}
            if method == "POST" and action == "assign_user":
                return 200, {"new_password": store.assign(lic, body)["new_password"]}
            if method == "POST" and action == "assign_users":
                return 200, [store.assign(lic, user) for user in (body or {}).get("users") or []]
            if method == "POST" and action == "unassign_user":
                body = body or {}
                user = next((u for u in state["users"] if u["id"] in lic.get("users", []) and
                             (u["id"] == body.get("license_user_id") or u["email"] == body.get("license_user_email"))), None)
                if user is None:
                    raise ApiError(404, "not_assigned", "No such user on this license.")
                lic["users"].remove(user["id"])
                return 200, None
        if kind == "devices":
            if method == "GET" and ident is None:
                return 200, store.page([store.device_view(d) for d in state["devices"]],
                                       {("license__id" if k == "license" else k): v for k, v in query.items()}, base)
            device = store.find("devices", ident)
            if method == "GET" and action is None:
                return 200, store.device_view(device)
            if method == "POST" and action == "reset":
                if device.get("device_active"):
                    device["device_active"] = False
                    lic = store.find("licenses", device["license"])
                    lic["times_activated"] = max(lic.get("times_activated", 0) - 1, 0)
                return 200, {"message": "Device reset and license updated."}
            if method == "POST" and action == "blacklist":
                device["blacklisted"] = True
                return 200, {"message": "Device blacklisted."}
        if kind == "users" and method == "POST" and action == "set_password":
            user = store.find("users", ident)
            if not (body or {}).get("password"):
                raise ApiError(400, "invalid_password", "The password must not be empty.")
            user["password"] = body["password"]
            return 200, {"message": "Password set."}
        if kind == "license-feature-usage" and method == "POST" and action == "release":
            usage = next((u for f in store.features() for u in f.get("device_features", [])
                          if str(u["id"]) == ident), None)
            if usage is None or usage["device"]["id"] != (body or {}).get("device_id"):
                raise ApiError(404, "not_found", "No such device on this feature usage.")
            usage["floating_in_use"] = False
            return 200, {"detail": "Device released."}
        if kind == "license-product-features":
            if method == "GET" and ident is None:
                return 200, store.page(store.features(), query, base)
            feature = next((f for f in store.features() if str(f["id"]) == ident), None)
            if feature is None:
                raise ApiError(404, "not_found", "No license feature with id %s." % ident)
            if method == "GET" and action is None:
                return 200, feature
            if method == "PATCH" and action == "update_features":
                return 200, store.update_features(store.find("licenses", feature["license"]), body)
        raise ApiError(404, "not_found", "No such endpoint.")


def main():
    with open(sys.argv[1]) as state_file:
        Handler.store = Store(json.load(state_file))
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8089
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("ZallaVik stand-in on http://127.0.0.1:%d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
