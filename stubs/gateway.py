#!/usr/bin/env python3
"""Stand-in for the school's gateway server (https://gateway.example/services/gateway.php), which
can't be had here. It is not the real server: it answers, from its own state and the data file it
is started with, the requests the app makes.

Every request is a POST of a JSON object with "class", "method" and "registerCode"; the answer is
{"status": "OK", "data": ...} or {"status": "ERROR", "error": {"code": ..., "message": ...}}.
  responsible/getMenuUpdates  the register code's menu updates
  responsible/getDocuments    the register code's documents, as {"data": [{title, documentLink}]}
  location/sendLocation       records a location of a trip that is going on ("idTrip", "latitude", ...)
  location/endTrip            ends a trip that is going on
A location or end for a trip that is not going on is answered with ER33 (no such trip), ER55 (the
trip has ended) or ER57 (the trip is another register code's); an unknown register code with ER01.
GET /trips/<idTrip> shows what was recorded for a trip.

Usage: python3 stubs/gateway.py [--data stubs/gateway-data.json] [--port 8765]
It prints "listening on 127.0.0.1:<port>" once it answers (--port 0 takes a free port).
"""
import argparse
import json
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


class Gateway:
    def __init__(self, data):
        self.menu_updates = data.get("menuUpdates", {})
        self.documents = data.get("documents", {})
        self.trips = {str(k): dict(v, locations=[], active=v.get("active", True)) for k, v in data.get("trips", {}).items()}

    def answer(self, request):
        register_code = str(request.get("registerCode", ""))
        name = (request.get("class"), request.get("method"))
        if name == ("responsible", "getMenuUpdates"):
            if register_code not in self.menu_updates:
                return error("ER01", "unknown register code")
            return ok(self.menu_updates[register_code])
        if name == ("responsible", "getDocuments"):
            if register_code not in self.documents:
                return error("ER01", "unknown register code")
            return ok({"data": self.documents[register_code]})
        if name in (("location", "sendLocation"), ("location", "endTrip")):
            trip = self.trips.get(str(request.get("idTrip")))
            if trip is None:
                return error("ER33", "no such trip")
            if str(trip.get("registerCode")) != register_code:
                return error("ER57", "the trip is another register code's")
            if not trip["active"]:
                return error("ER55", "the trip has ended")
            if name[1] == "endTrip":
                trip["active"] = False
            else:
                trip["locations"].append({k: request.get(k) for k in ("latitude", "longitude", "accuracy", "time")})
            return ok({})
        return error("ER00", "unknown request %s/%s" % name)


def ok(data):
    return {"status": "OK", "data": data}


def error(code, message):
    return {"status": "ERROR", "error": {"code": code, "message": message}}


def handler(gateway):
    class Handler(BaseHTTPRequestHandler):
        def send(self, status, body):
            text = json.dumps(body).encode("utf-8")
            self.send_response(status)
            self.send_header("Content-Type", "application/json; charset=utf-8")
            self.send_header("Content-Length", str(len(text)))
            self.end_headers()
            self.wfile.write(text)

        def do_POST(self):
            length = int(self.headers.get("Content-Length", 0))
            try:
                request = json.loads(self.rfile.read(length) or b"{}")
            except ValueError:
                return self.send(400, error("ER00", "the body is not JSON"))
            self.send(200, gateway.answer(request))

        def do_GET(self):
            trip = gateway.trips.get(self.path.rsplit("/", 1)[-1]) if self.path.startswith("/trips/") else None
            if trip is None:
                return self.send(404, error("ER33", "no such trip"))
            self.send(200, trip)

        def log_message(self, fmt, *args):
            pass

    return Handler


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the school's gateway server")
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "gateway-data.json"))
    parser.add_argument("--port", type=int, default=8765)
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        gateway = Gateway(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), handler(gateway))
    print("listening on 127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
